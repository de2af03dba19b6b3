/*
 * Handles the reply to the setPosition post: once the post succeeds, it starts the nearby-user
 * search without the no-location prompt.
 */
package com.nornetia.gamelive.ui.lbs;

import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

class FindfriendNearbyRefreshTask extends BaseActivity.Request {
	final FindfriendNearbyActivity activity;
	
	FindfriendNearbyRefreshTask(FindfriendNearbyActivity activity, String url, String method, ArrayList params)
	{
		activity.super(url, method, params);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> param1Map) {
		FindfriendNearbyActivity.searchWithoutPrompt(activity);
	}

}
