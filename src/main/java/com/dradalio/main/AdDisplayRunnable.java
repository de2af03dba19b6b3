/*
 * Runnable that shows an AdNotification using the given logo resource and sound flag, unless
 * AppConfig2.notifyValue turns it off.
 */
package com.dradalio.main;

import android.content.Context;

final class AdDisplayRunnable implements Runnable {
	private final boolean useDefaultSound;
	private final Context context;
	private final int logoResourceId;

	AdDisplayRunnable(AppConnect connect, Context context, int logoResourceId, boolean useDefaultSound) {
		this.context = context;
		this.logoResourceId = logoResourceId;
		this.useDefaultSound = useDefaultSound;
	}

	@Override
	public final void run() {
		// The check is whether notifyValue is a suffix of "false" (for example "false" or "lse");
		// in that case nothing is shown.
		if (!"false".endsWith(AppConfig2.notifyValue))
		new AdNotification().showNotification(context, logoResourceId, useDefaultSound);
	}
}
