/*
 * Loads pending friend invitations: the data field of the reply is parsed into Invitation objects
 * that replace the screen's list, then showInvitations redraws it.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.Invitation;

final class InvitationListTask extends BaseRequest {

    final FriendInvitationActivity activity;

    InvitationListTask(FriendInvitationActivity activity, String url) {
        super(activity, url);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        // The old list object is emptied before the field is pointed at the new parsed list.
        activity.invitations.clear();
        activity.invitations = (ArrayList<Invitation>) JsonUtil.parseList(dataMap.get("data").toString(), Invitation.class);
        activity.showInvitations();
    }

}
