/*
 * Copies a row checkbox's state into the activity's selectionMap for that row's user.
 */
package com.nornetia.gamelive.ui.friend;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.User;

class FriendCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final UsersActivity activity;
	final User user;

	FriendCheckedListener(UsersActivity activity, User user){
		this.activity = activity;
		this.user = user;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// Only users that clearSelection or selectAll already keyed are updated, so this listener
		// never adds new keys.
		if (activity.selectionMap.containsKey(user)) {
			activity.selectionMap.put(user, checked);
		}
	}
}
