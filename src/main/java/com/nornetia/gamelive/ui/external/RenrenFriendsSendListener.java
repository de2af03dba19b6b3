/*
 * Send-button handler for the friend share dialog. It calls sendToFriends only while the
 * activity's dialog exists and is showing, so a click after dismissal sends nothing.
 */
package com.nornetia.gamelive.ui.external;

import android.view.View;

final class RenrenFriendsSendListener implements View.OnClickListener {

	final RenrenFriendsActivity activity;

	private RenrenFriendsSendListener(RenrenFriendsActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	RenrenFriendsSendListener(RenrenFriendsActivity activity, byte tag) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		if (activity.shareDialog != null && activity.shareDialog.isShowing()) {
			activity.sendToFriends();
		}
	}
}
