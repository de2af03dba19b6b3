package com.dradalio.main;

final class AdEndTask
		implements Runnable
{

	@Override
	public final void run()
	{
		BannerLoader.instance.loadAd();
	}
}
