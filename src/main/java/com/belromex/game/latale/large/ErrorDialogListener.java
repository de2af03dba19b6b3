package com.belromex.game.latale.large;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Finishes the activity only when ErrorDialog.exitOnDismiss is true. The cast requires an Activity
 * context.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
	final ErrorDialog owner;
	final Context context;

	ErrorDialogListener(final ErrorDialog owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// If we specifically want to close the app after the dialog closes, then
		// finish the activity.
		if (ErrorDialog.exitOnDismiss) {
			((Activity) context).finish();
		}
	}

}
