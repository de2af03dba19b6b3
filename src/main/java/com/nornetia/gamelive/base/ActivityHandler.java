/*
 * Turns numbered messages into UI actions on the activity's handler thread: 0 shows the spinner, 1
 * refreshes, 2 shows a dialog, 3 hides the spinner, 4 shows the server-error dialog, and any other
 * code goes to onHandleMessage.
 */
package com.nornetia.gamelive.base;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belromex.game.latale.R;

// Handler类

class ActivityHandler extends Handler {
	final BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case 0: // show progress dialog
			if (message.arg1 == 0) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case 1: // refresh
			activity.onRefresh();
			break;
		case 2: // show error dialog
			final BaseActivity.DialogInfo info = (BaseActivity.DialogInfo) message.obj;
			// A DialogInfo in obj gives a one-off dialog; without one, arg1 names a managed
			// dialog, such as 100 or 200.
			if (info != null) {
				new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info).setTitle(info.title)
						.setMessage(info.message).setPositiveButton(android.R.string.ok, null).show();
			} else {
				activity.showDialog(message.arg1);
			}
			break;
		case 3: // hide progress dialog
			if (activity.pendingRequests <= 0) {
				activity.pendingRequests = 0;
				// Dropping queued message 0 stops a delayed show from firing after the hide; a
				// request done in 200 ms never shows the 500 ms spinner.
				activity.handler.removeMessages(0);
				activity.progressBar.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:// server error
			if (!activity.dismissed) {
				// Stays set, so each screen shows this dialog at most once.
				activity.dismissed = true;
				new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(R.string.gl_servererror)
						.setPositiveButton(android.R.string.ok, new ExitDialogListener(this)).show();
			}
			break;
		default:
			activity.onHandleMessage(message);
			break;
		}
	}
}
