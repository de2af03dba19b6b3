/*
 * Callback for an add-friend request: on success it shows the confirmation toast, records the
 * invited user id in the activity's invitedUserIds and refreshes that activity's list. The
 * activity is reached through the listener passed in, which also supplies the context for the base
 * request.
 */
package com.nornetia.gamelive.ui.lbs;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class InviteFriendRequest extends BaseRequest {
    
    final FindfriendClickListener parentListener;
    final String inviteUserId;
    
    InviteFriendRequest(FindfriendClickListener findfriendclicklistener, String url, String userId) {
        super(findfriendclicklistener.activity, url);
        parentListener = findfriendclicklistener;
        inviteUserId = userId;
    }
    
    @Override
    protected final void onSuccess(Map map) {
        ToastHelper.showToast(parentListener.activity, R.string.gl_addfriendprompt);

        parentListener.activity.invitedUserIds.add(inviteUserId);

        FindfriendNearbyActivity.refreshList(parentListener.activity);
    }
}
