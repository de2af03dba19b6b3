/*
 * Request callback for accepting a friend invitation: once the server call succeeds it shows a
 * toast, tells the owning invitation screen which user was accepted, then reloads the invitation
 * list.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class AgreeInviteTask extends BaseRequest {

    final InvitationClickListener parent;
    final String friendId;

    AgreeInviteTask(InvitationClickListener parent, String url, String friendId) {
        super(parent.activity, url);
        this.parent = parent;
        this.friendId = friendId;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        ToastHelper.showToast(parent.activity, R.string.gl_agreefriendprompt);
        parent.activity.onFriendAgreed(friendId);
        parent.activity.refreshInvitations();
    }

}
