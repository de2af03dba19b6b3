/*
 * Handles taps on the nearby-friends screen by view id: close exits through CommonOperation,
 * change finishes the activity, and the add-friend button sends an add-friend request for the user
 * id held in its tag. When that request succeeds, the id is added to the activity's invitedUserIds
 * and the activity's list is refreshed.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.util.FriendInfoCache;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.Map;

class FindfriendClickListener implements View.OnClickListener {
	final FindfriendNearbyActivity activity;

	FindfriendClickListener(FindfriendNearbyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.close:
				CommonOperation.exitGameLive(activity);
				break;
			case R.id.change:
				activity.finish();
				break;
			case R.id.button_add_friend: {
				// The button's tag must hold the target user's id; a null tag throws here.
				final String friendUserId = v.getTag().toString();
				// Adding oneself or someone already cached as a friend only shows a toast and
				// sends no request.
				if (GameLive.getUserId().equals(friendUserId)) {
					ToastUtil.showMessage(activity, R.string.gl_ismyselfprompt);
				} else if (FriendInfoCache.isFriend(friendUserId)) {
					ToastUtil.showMessage(activity, R.string.gl_isfriendprompt);
				} else {
					FindfriendNearbyActivity.submitRequest(activity, activity.new Request(RequestConstant.addFriend(friendUserId)) {

						@Override
						@SuppressWarnings({"rawtypes", "unchecked"})
						protected void onSuccess(Map data) {
							ToastUtil.showMessage(activity, R.string.gl_addfriendprompt);
							activity.invitedUserIds.add(friendUserId);
							FindfriendNearbyActivity.refreshList(activity);
						}
					});
				}
				break;
			}
		}
	}
}
