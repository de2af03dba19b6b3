/*
 * Copies a friend row's checkbox state into the activity's checkedStates map, but only for friends
 * already held as keys, so the key set stays fixed while boxes are toggled.
 */
package com.nornetia.gamelive.ui.external;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.FriendInfo;

final class RenrenFriendCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RenrenFriendsActivity activity;
	final FriendInfo friend;

	RenrenFriendCheckListener(RenrenFriendsActivity activity, FriendInfo friend) {
		this.activity = activity;
		this.friend = friend;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkedStates.containsKey(friend)) {
			activity.checkedStates.put(friend, isChecked);
		}
	}
}
