/*
 * Handles the dialog's open button on the location map screen: opens the system location settings
 * through LocationHelper, then dismisses the dialog so it is not left showing.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.nornetia.gamelive.util.LocationHelper;

final class LocationMapDialogClickListener implements android.view.View.OnClickListener {
	final LocationMapActivity activity;
	final NoLocationServiceDialog2 dialog;

	LocationMapDialogClickListener(LocationMapActivity activity, NoLocationServiceDialog2 dialog) {
	    this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		LocationHelper.openLocationSettings(activity);
		dialog.dismiss();
	}
}
