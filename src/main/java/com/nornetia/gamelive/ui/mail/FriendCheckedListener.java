/*
 * Check-box listener for one friend row that copies the box's state into
 * SelectFriendActivity.checkedMap, but only for a friend already present as a key, so it never
 * adds entries.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.User;

class FriendCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkedMap.containsKey(friend)) {
			activity.checkedMap.put(friend, isChecked);
		}
	}

	final SelectFriendActivity activity;

	final User friend;
	FriendCheckedListener(SelectFriendActivity activity, User friend) {
		this.activity = activity;
		this.friend = friend;
	}
}
