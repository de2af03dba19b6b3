/*
 * Reloads the shared banner ad, then quits the looper of the thread running this task.
 */
package com.dradalio.main;

import android.os.Looper;

final class AdEndTask
		implements Runnable
{

	@Override
	public final void run()
	{
		BannerLoader.instance.loadAd();
		Looper.myLooper().quit();
	}
}
