/*
 * Second step of the lookup started by LOAD_ONLINESTATUS_OK. On success it stores the users' last
 * games as the activity's friendList, then sends a friend-status request for the same comma-joined
 * ids. Message 1 is sent only when that second request succeeds, so it follows both replies.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.network.RequestConstant;

import java.util.ArrayList;
import java.util.Map;

class FindfriendByNameGamesRequest extends com.nornetia.gamelive.base.BaseActivity.Request {

	final FindfriendByNameActivity activity;
	final String friendIds;

	FindfriendByNameGamesRequest(FindfriendByNameActivity activity, String url, CacheEntry cacheEntry, String friendIds) {
		activity.super(url, cacheEntry);
		this.activity = activity;
		this.friendIds = friendIds;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.friendList = (ArrayList) com.nornetia.gamelive.util.JsonUtils.bindDataList(data.get("data"), com.nornetia.gamelive.model.Game.class);

		final BaseActivity.Request _request = activity.new Request(RequestConstant.getFriendStatus(friendIds), CacheEntry.createDefault()) {

			@Override
			protected void onSuccess(Map<?, ?> data) {
				activity.sendMessage(1);
			}

		};
		activity.sendRequest(_request);
	}
}
