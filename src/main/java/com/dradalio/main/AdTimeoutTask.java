/*
 * Background loop that polls every 200 ms while a banner is showing and ads are enabled. Once the
 * banner's age passes AdManager.time seconds, it clears the showing flag and asks AdManager to
 * refresh.
 */
package com.dradalio.main;

import android.content.Context;

final class AdTimeoutTask implements Runnable {
	private final Context context;
	private BannerView bannerView;
	
	AdTimeoutTask(BannerView bannerView, Context context) {
		this.bannerView = bannerView;
		this.context = context;
	}

	@Override
	public final void run() {
		while (BannerView.isShowing & AppConfig2.enabled) {
			if(System.currentTimeMillis() - bannerView.time > AdManager.time * 1000) {
				bannerView.time = System.nanoTime();
				// Clearing the static flag makes the while condition false, so this thread ends
				// after the refresh call.
				BannerView.isShowing=false;
				AdManager.refresh();
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}			
	}
}
