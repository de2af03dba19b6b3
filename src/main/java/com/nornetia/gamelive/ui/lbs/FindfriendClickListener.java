/*
 * Routes clicks from the nearby-players screen by view id. The close control goes home, the change
 * control finishes the activity, and an add button sends a friend invite for the user id stored in
 * its tag.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.ToastHelper;

final class FindfriendClickListener implements android.view.View.OnClickListener {
    
    final FindfriendNearbyActivity activity;
    
    FindfriendClickListener(FindfriendNearbyActivity findfriendnearbyactivity) {
        this.activity = findfriendnearbyactivity;
    }
    
    @Override
    public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			HomeRedirector.returnHome(this.activity);
			break;
		case R.id.change:
			this.activity.finish();
			break;
		case R.id.button_add_friend:
			// The tag holds the row's user id, set when the row is bound. The user's own id and
			// existing friends only get a toast; any other id sends an invite request through the
			// activity.
			final String userId = v.getTag().toString();

			if (GameLiveCore.getUserId().equals(userId)) {
				ToastHelper.showToast(this.activity, R.string.gl_ismyselfprompt);
			} else if (FriendStatusCache.isFriend(userId)) {
				ToastHelper.showToast(this.activity, R.string.gl_isfriendprompt);
			} else {
				String link = "http://api.example/friend.php?action=sendinvite&f_userid="
						+ userId;

				activity.sendRequest(new InviteFriendRequest(this,link, userId));
			}
			break;
		}
	}
}
