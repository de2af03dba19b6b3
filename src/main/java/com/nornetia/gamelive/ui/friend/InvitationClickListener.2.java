/*
 * Handles accept and decline buttons on invitation rows: both read the inviting user id from the
 * view tag and send a request, and AgreeInviteTask also keeps the id so the screen can be told who
 * was accepted.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.View;

import com.belromex.game.latale.R;

final class InvitationClickListener implements View.OnClickListener {
    final FriendInvitationActivity activity;

    InvitationClickListener(FriendInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String userId;
        switch (view.getId()) {
            case R.id.friend_invite_agree:
                userId = view.getTag().toString();
                activity.sendRequest(new AgreeInviteTask(this,
                        "http://api.socialgame.example/friend.php?action=agreeinvite&f_userid=" + userId, userId));
                break;
            case R.id.friend_invite_disagree:
                // The decline task gets only the URL, since its reply handler needs no id.
                userId = view.getTag().toString();
                activity.sendRequest(new DisagreeInviteTask(this,
                        "http://api.socialgame.example/friend.php?action=disagreeinvite&f_userid=" + userId));
                break;
        }
    }

}
