/*
 * Handles clicks for FindfriendByNameActivity, branching on view id between a row's add button and
 * the search button. Adding sends a friend request for the id in the button's tag, unless that id
 * is the user's own or already a friend, and records the id in addedIds on success. Searching
 * sends the trimmed, encoded keyword; on success it replaces entries and sends the message that
 * starts the last-game lookup.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.util.EncoderUtil;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.JsonUtils;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 好友列表页面点击事件处理器
 * 
 *
 */
class FindfriendByNameClickListener implements View.OnClickListener {

	final FindfriendByNameActivity activity;

	FindfriendByNameClickListener(FindfriendByNameActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_add_friend:
			// getView set this tag to the profile's user id.
			final String friendUserId = view.getTag().toString();
			if (GameLive.getUserId().equals(friendUserId)) {
				ToastUtil.showMessage(activity,
						R.string.gl_ismyselfprompt);
				return;
			}
			if (FriendStatusCache.isFriend(friendUserId)) {
				ToastUtil.showMessage(activity,
						R.string.gl_isfriendprompt);
				return;
			}
			activity.sendRequest(activity.new Request(
					RequestConstant.addFriend(friendUserId)) {
				@Override
				protected void onSuccess(Map<?, ?> data) {
					// getView checks addedIds, so after this the row shows the invited label
					// instead of the add button.
					activity.addedIds.add(friendUserId);
					activity.sendMessage(1);
				}
			});
			break;
		case R.id.btn_findfriendbyname:
			String keyword = activity.searchInput.getText().toString();
			// Blank input is not rejected: an all-space keyword is sent as an empty string.
			keyword = keyword.trim();
			CommonOperation.hideSoftKeyboard(activity, 2);
			
			activity.sendRequest(activity.new Request(
					RequestConstant.findFriendByName(EncoderUtil
							.encode(keyword))) {
				@Override
				protected void onSuccess(Map<?, ?> data) {
					activity.items.clear();
					activity.entries = (ArrayList) JsonUtils
							.bindDataList(data.get("data"), Profile.class);
					if (activity.entries.isEmpty()) {
						ToastUtil.showMessage(activity,
								activity.getResources()
										.getString(
												R.string.gl_findnofriend));
					}
					// 95599 is the activity's LOAD_ONLINESTATUS_OK; it is sent even for an empty
					// result, and the handler then falls back to message 1.
					activity.sendMessage(95599);
				}
			});
			
			// Cleared right after the request is queued; the keyword was already copied, so the
			// request is unaffected.
			activity.searchInput.getText().clear();
			activity.searchInput.clearFocus();
			break;
		}
	}

}
