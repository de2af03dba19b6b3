/*
 * Handles the open button of the no-location dialog: it opens the location settings with request
 * code 0, then dismisses the dialog it was built with.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.nornetia.gamelive.util.LBSUtil;

class FindfriendDialogClickListener implements View.OnClickListener {
	final FindfriendNearbyActivity activity;
	final NoLocationServiceDialog dialog;

	FindfriendDialogClickListener(FindfriendNearbyActivity activity, NoLocationServiceDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LBSUtil.openLocationSetting(activity, 0);
		dialog.dismiss();
	}
}
