package com.dradalio.main;

final class RemoveAdTask implements Runnable {

	private BannerView bannerView;

	RemoveAdTask(BannerView bannerView) {
		this.bannerView=bannerView;
	}

	@Override
	public final void run() {
		AdView.adview.removeAllViews();
	}
}
