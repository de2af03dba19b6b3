/*
 * Posted to AdView's handler so that clearing AdView and adding the banner's container run on that
 * handler's thread.
 */
package com.dradalio.main;

final class AddViewTask implements Runnable {

	private BannerView bannerView;

	AddViewTask(BannerView bannerView) {
		this.bannerView=bannerView;
	}

	@Override
	public final void run() {
		AdView.adview.removeAllViews();
		AdView.adview.addView(bannerView.container);
	}
}
