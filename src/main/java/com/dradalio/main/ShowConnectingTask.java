/*
 * Runnable that shows an indeterminate connecting message in the given dialog, only when a network
 * is active. ApiClient posts it before fetching user info.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;

final class ShowConnectingTask implements Runnable
{
	private final Context context;
	private final ProgressDialog dialog;

	ShowConnectingTask(Context ctx, ProgressDialog progressdialog)
	{
		context = ctx;
		dialog = progressdialog;
	}

	@Override
	public final void run()
	{
		if (DeviceInfo.isNetworkAvailable(context))
		{
			dialog.setMessage("正在与服务器连接");
			dialog.setIndeterminate(true);
			dialog.show();
		}
	}
}
