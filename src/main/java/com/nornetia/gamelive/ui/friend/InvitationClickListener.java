/*
 * Answers the agree and disagree buttons of invitation rows, sending the matching request for the
 * sender id in the button's tag. After either succeeds it shows a toast and reloads the invitation
 * list from the server, rather than removing the row locally.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.Map;

class InvitationClickListener implements View.OnClickListener {

	final FriendInvitationActivity activity;

	InvitationClickListener(FriendInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.friend_invite_agree: {
			final String friendUserId = view.getTag().toString();
			activity.sendRequest(activity.new Request(
					RequestConstant.agreeFriendInvite(friendUserId)) {
				@Override
				protected void onSuccess(Map<?, ?> data) {
					ToastUtil
							.showMessage(activity,
									R.string.gl_agreefriendprompt);
					// 将新好友加入缓存，并清除好友列表的缓存
					FriendStatusCache.addFriend(friendUserId);
					CacheStore.remove("http://api.social.example/friend.php?action=friendlist");
					// A fresh FriendInvitationListRequest is sent, so the accepted invitation
					// leaves the list only when the server no longer returns it.
					activity.sendRequest(new FriendInvitationListRequest(activity,
							"http://api.social.example/message.php?action=invite"));
				}
			});
			break;
		}
		case R.id.friend_invite_disagree: {
			// Disagreeing leaves FriendStatusCache and the cached friend list untouched; only the
			// invitation list is reloaded.
			String friendUserId = view.getTag().toString();
			activity.sendRequest(activity.new Request(
					RequestConstant.disagreeFriendInvite(friendUserId)) {
				@Override
				protected void onSuccess(Map<?, ?> data) {
					ToastUtil.showMessage(activity,
							R.string.gl_disagreefriendprompt);
					activity.sendRequest(new FriendInvitationListRequest(activity,
							"http://api.social.example/message.php?action=invite"));
				}
			});
			break;
		}

		}
	}

}
