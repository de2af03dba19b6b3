/*
 * Handles the by-game player list. On success it clears items, replaces entries with the Profile
 * list under "data" and sends message 1, skipping the last-game lookup that the other modes use.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

class FindfriendByNameCacheRequest extends com.nornetia.gamelive.base.BaseActivity.Request {

	final FindfriendByNameActivity activity;

	FindfriendByNameCacheRequest(FindfriendByNameActivity activity, String url, CacheEntry cacheEntry) {
		activity.super(url, cacheEntry);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.items.clear();
		activity.entries = (ArrayList) com.nornetia.gamelive.util.JsonUtils.bindDataList(data.get("data"), com.nornetia.gamelive.model.Profile.class);
		activity.sendMessage(1);
	}
}
