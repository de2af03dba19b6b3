/*
 * When the friends request succeeds, replaces the activity's friend list with FriendInfo objects
 * parsed from the response's "data" entry. It then refreshes the list view and its empty-state
 * display, in that order.
 */
package com.nornetia.gamelive.ui.external;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.json.JsonUtil;

final class RenrenFriendsLoadTask extends BaseRequest {
	final RenrenFriendsActivity activity;
	RenrenFriendsLoadTask(RenrenFriendsActivity activity, String url) {
		super(activity, url);
		this.activity = activity;
	}

	@Override
	protected final void onSuccess(Map data) {
		activity.friends.clear();
		activity.friends = (ArrayList<FriendInfo>) JsonUtil.parseList(data.get("data").toString(), FriendInfo.class);
		activity.refreshFriendList();
		activity.updateEmptyState();
	}
}
