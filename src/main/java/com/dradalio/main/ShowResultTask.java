/*
 * Turns ApiClient.resultMessage into a toast after a charge. "Success" and "Lackofbalance" each
 * get their own message, and the latter also opens the offer wall. Null and any other value get
 * the failure message. A showing dialog is then cancelled.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 显示购买结果
 *
 */
final class ShowResultTask implements Runnable
{
	private final Context context;
	private final ProgressDialog dialog;

	ShowResultTask(final Context ctx, final ProgressDialog progressdialog)
	{
		context = ctx;
		dialog = progressdialog;
	}

	@Override
	public final void run()
	{
		// Checked first so the equals calls below cannot throw.
		if (ApiClient.resultMessage == null)
		{
			Toast.makeText(context, "购买失败", 1000).show();
			if (dialog.isShowing())
			{
				dialog.cancel();
			}
			return;
		}
		if (ApiClient.resultMessage.equals("Success"))
		{
			Toast.makeText(context, "购买成功", 1000).show();
		}
		else if (ApiClient.resultMessage.equals("Lackofbalance"))
		{
			Toast.makeText(context, "余额不足", 1000).show();
			AdLauncher.launchWallAd(context);
		}
		else
		{
			Toast.makeText(context, "购买失败", 1000).show();
		}
		if (dialog.isShowing())
		{
			dialog.cancel();
		}
	}
}
