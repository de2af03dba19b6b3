/*
 * Loads the friend list. On success it clears the selection map, stores the friends parsed from
 * the response's "data" value, pre-checks those whose ids were passed in, then posts message 1.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class FriendListRequest extends BaseActivity.Request {

	final SelectFriendActivity activity;

	@Override
	protected void onSuccess(Map<?, ?> map) {
		activity.checkedMap.clear();
		activity
						.setFriendList((ArrayList<User>) JsonUtils
										.bindDataList(map.get("data"),
														User.class));
		// updateCheckedMap walks the new list, so it must run after setFriendList.
		activity.updateCheckedMap();
		activity.sendMessage(1);
	}

	FriendListRequest(SelectFriendActivity activity, String url) {
		activity.super(url);
		this.activity = activity;
	}
}
