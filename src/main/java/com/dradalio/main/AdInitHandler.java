/*
 * Handler bound to AdManager's worker looper. Its message builds the shared BannerLoader from the
 * manager's context and the static app id, then calls Destroy on the IMyAD instance.
 */
package com.dradalio.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdInitHandler extends Handler
{

	private AdManager adController;

	public AdInitHandler(AdManager adcontroller, Looper looper)
	{
		super(looper);
		adController = adcontroller;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		AdManager.adController = new BannerLoader(adController.context, AdManager.appId);
		AdManager.getAdInstance().Destroy();
	}
}
