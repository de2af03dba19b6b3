/*
 * Completes declining a friend invitation: on a successful reply it shows a toast and reloads the
 * invitation list, holding no user id because no other state is updated.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class DisagreeInviteTask extends BaseRequest {

    final InvitationClickListener parent;

    DisagreeInviteTask(InvitationClickListener parent, String url) {
        super(parent.activity, url);
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        ToastHelper.showToast(parent.activity, R.string.gl_disagreefriendprompt);
        parent.activity.refreshInvitations();
    }

}
