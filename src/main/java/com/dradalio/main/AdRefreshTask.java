/*
 * Reloads the shared banner ad on the thread that runs it. Unlike AdEndTask, it leaves that
 * thread's looper running.
 */
package com.dradalio.main;

final class AdRefreshTask
		implements Runnable
{

	@Override
	public final void run()
	{
		BannerLoader.instance.loadAd();
	}
}
