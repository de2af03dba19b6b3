/*
 * Handles the random-suggestion list. On success it clears items, stores the Profile list under
 * "data" as entries and sends 95599, the activity's LOAD_ONLINESTATUS_OK, to start the last-game
 * lookup.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

class FindfriendByNameUsersRequest extends com.nornetia.gamelive.base.BaseActivity.Request {

	final FindfriendByNameActivity activity;

	FindfriendByNameUsersRequest(FindfriendByNameActivity activity, String url) {
		activity.super(url);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.items.clear();
		activity.entries = (ArrayList) com.nornetia.gamelive.util.JsonUtils.bindDataList(data.get("data"), com.nornetia.gamelive.model.Profile.class);
		activity.sendMessage(95599);
	}
}
