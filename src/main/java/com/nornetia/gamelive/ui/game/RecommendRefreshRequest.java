/*
 * Handles the friend list reply: it clears the shown rows, stores the friends as entries and marks
 * each one unchecked before refresh, so getSelectedFriends finds a value for every friend.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class RecommendRefreshRequest extends BaseActivity.Request {

	final GameRecommendActivity activity;

	RecommendRefreshRequest(GameRecommendActivity activity, String requestUrl,
			CacheEntry cacheEntry) {
		activity.super(requestUrl, cacheEntry);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.getItems().clear();
		activity.setFriends(
				(ArrayList) JsonUtils.bindDataList(
						data
						.get("data"), User.class));
		activity.prepareCheckedStates();
		activity.refresh();
	}

}
