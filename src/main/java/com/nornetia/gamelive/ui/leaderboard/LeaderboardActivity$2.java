/*
 * List request tied to a LeaderboardActivity. It replaces entries with "data" bound to Ranking
 * objects, marks data as loaded and posts message 1.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardActivity$2 extends BaseActivity.Request {
	final LeaderboardActivity activity;
	
	LeaderboardActivity$2(LeaderboardActivity leaderboardactivity, String url, CacheEntry cacheentry)
	{
		leaderboardactivity.super(url, cacheentry);
		activity = leaderboardactivity;
	}

	@Override
	protected void onSuccess(Map<?, ?> map)
	{
		activity.entries.clear();
		activity.entries = (ArrayList)JsonUtils.bindDataList(map.get("data"), Ranking.class);
		// dataLoaded is set before message 1, so the refresh that follows may report an empty
		// list.
		activity.dataLoaded = true;
		activity.sendMessage(1);
	}
}
