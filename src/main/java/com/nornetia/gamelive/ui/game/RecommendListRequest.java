/*
 * Stores the friends who already have the game, then asks for the full friend list, so
 * installedUsers is set before any friend row is drawn.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class RecommendListRequest extends BaseActivity.Request {

	final GameRecommendActivity activity;

	RecommendListRequest(GameRecommendActivity activity, String requestUrl) {
		activity.super(requestUrl);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.installedUsers = (ArrayList) JsonUtils.bindDataList(
				data
				.get("data"), User.class);
		activity.requestFriendList();
	}

}
