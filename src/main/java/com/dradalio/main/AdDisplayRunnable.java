package com.dradalio.main;

import android.content.Context;

final class AdDisplayRunnable implements Runnable {
	private final boolean isNewAd;
	private final Context context;
	private final int logoResourceId;

	AdDisplayRunnable(AppConnect connect, Context context, int logoResourceId, boolean isNewAd) {
		this.context = context;
		this.logoResourceId = logoResourceId;
		this.isNewAd = isNewAd;
	}

	@Override
	public final void run() {
		if (!"false".endsWith(AppConfig2.notifyValue))
		new AdNotification().showNotification(context, logoResourceId, isNewAd);
	}
}
