/*
 * Exits GameLive via CommonOperation with its handler's activity; ActivityHandler attaches it to
 * the server-error dialog's OK button.
 */
package com.nornetia.gamelive.base;

import android.content.DialogInterface;

import com.nornetia.gamelive.ui.CommonOperation;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityHandler owner;

	ExitDialogListener(ActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonOperation.exitGameLive(owner.activity);
	}
}
