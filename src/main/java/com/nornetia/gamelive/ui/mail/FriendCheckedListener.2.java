/*
 * Keeps the select-friend screen's checkedMap in step with one row's checkbox.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.Friend;

final class FriendCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	final SelectFriendActivity activity;
	final Friend friend;

	FriendCheckedListener(SelectFriendActivity activity, Friend friend) {
		this.activity = activity;
		this.friend = friend;
	}

	public final void onCheckedChanged(CompoundButton button, boolean flag) {
		// Only friends that are already keys in checkedMap get updated, so a toggle never adds a
		// new entry to the map.
		if (activity.checkedMap.containsKey(friend))
			activity.checkedMap.put(friend, flag);
	}
}
