/*
 * After a friend invitation is sent successfully, records the invited user id in the screen's
 * friends collection and notifies the screen.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class SendInviteTask extends BaseRequest {

    final FindfriendByNameClickListener parent;
    final String friendId;

    SendInviteTask(FindfriendByNameClickListener parent, String url, String friendId) {
        super(parent.activity, url);
        this.friendId = friendId;
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        // The id is added only on success, never when the request fails.
        parent.activity.friends.add(friendId);
        parent.activity.onInviteSent();
    }

}
