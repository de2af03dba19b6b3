/*
 * Runnable that shows the given dialog as a spinner with a connecting message, only when a network
 * is active. ApiClient posts it before a charge; ShowResultTask later closes the dialog.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * 连接中...
 *
 */
final class ShowProgressTask implements Runnable
{
	private final Context context;
	private final ProgressDialog dialog;

	ShowProgressTask(Context ctx, ProgressDialog progressdialog)
	{
		context = ctx;
		dialog = progressdialog;
	}

	@Override
	public final void run()
	{
		if (DeviceInfo.isNetworkAvailable(context))
		{
			dialog.setProgressStyle(0);
			dialog.setMessage("连接中");
			dialog.show();
		}
	}
}
