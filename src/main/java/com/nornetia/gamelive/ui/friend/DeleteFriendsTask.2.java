/*
 * Completes a batch friend deletion: after the server confirms, it shows a toast, drops each
 * selected entry from the screen's in-memory friend list and from its cache, then redraws the list
 * and the friend count.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class DeleteFriendsTask extends BaseRequest {

    final UsersClickListener parent;
    final ArrayList<FriendInfo> selectedUsers;

    DeleteFriendsTask(UsersClickListener parent, String url, ArrayList<FriendInfo> selectedUsers) {
        super(parent.activity, url);
        this.parent = parent;
        this.selectedUsers = selectedUsers;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        ToastHelper.showToast(parent.activity, R.string.gl_removefriendprompt);
        // ArrayList.remove matches entries by equals and ignores any item it does not find.
        for (FriendInfo friend : selectedUsers) {
            parent.activity.friends.remove(friend);
        }
        parent.activity.removeCachedFriends(selectedUsers);
        parent.activity.refreshFriendList();
        parent.activity.updateFriendCount();
    }

}
