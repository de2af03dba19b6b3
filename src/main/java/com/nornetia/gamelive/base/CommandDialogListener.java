/*
 * Runs its stored Runnable on the shared BaseActivity pool, not the UI thread, when any dialog
 * button is clicked.
 */
package com.nornetia.gamelive.base;

import android.content.DialogInterface;

class CommandDialogListener implements DialogInterface.OnClickListener {
	final Runnable command;
	final BaseActivity activity;

	CommandDialogListener(BaseActivity activity, Runnable command) {
		this.activity = activity;
		this.command = command;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.runInBackground(this.command);
	}
}
