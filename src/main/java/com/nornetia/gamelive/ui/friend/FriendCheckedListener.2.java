/*
 * Mirrors one row checkbox into UsersActivity.selectionMap for its friend.
 */
package com.nornetia.gamelive.ui.friend;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.FriendInfo;

final class FriendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final UsersActivity activity;
    final FriendInfo user;

    FriendCheckedListener(UsersActivity activity, FriendInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only friends already present as keys are updated, so a checkbox cannot add new entries
        // to the selection.
        if (activity.selectionMap.containsKey(user)) {
            activity.selectionMap.put(user, isChecked);
        }
    }

}
