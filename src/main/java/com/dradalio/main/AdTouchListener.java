/*
 * Touch handler for a banner's layout that passes the banner's ad id, list id and target URL to
 * the AdManager ad instance.
 */
package com.dradalio.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {
	private final Context context;
	private BannerView bannerView;
	
	AdTouchListener(BannerView bannerView, Context context){
		this.bannerView = bannerView;
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try {
			// Nothing is passed on when there is no context or the banner has no target URL.
			if(context != null && bannerView.targetUrl != null)
			AdManager.getAdInstance().setAdListener(context, bannerView.adId, bannerView.appListId, bannerView.targetUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the event unconsumed, so every touch event reaches this method,
		// and setAdListener may run several times for one tap.
		return false;
	}
}
