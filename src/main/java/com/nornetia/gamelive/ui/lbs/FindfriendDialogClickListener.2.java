/*
 * Handles the dialog's open button: opens the system location settings through LocationHelper for
 * the nearby-friends activity, then dismisses the dialog so it is not left showing.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.nornetia.gamelive.util.LocationHelper;

final class FindfriendDialogClickListener implements android.view.View.OnClickListener {
	final FindfriendNearbyActivity activity;
	final NoLocationServiceDialog2 dialog;

	FindfriendDialogClickListener(FindfriendNearbyActivity activity, NoLocationServiceDialog2 dialog) {
	    this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		LocationHelper.openLocationSettings(activity);
		dialog.dismiss();
	}
}
