/*
 * Ranking request tied to a LeaderboardActivity. On success it binds "data" to Ranking objects,
 * makes them the current rankings, then posts 900070 and 900068.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardActivity$3 extends BaseActivity.Request {
	final LeaderboardActivity activity;
	
	LeaderboardActivity$3(LeaderboardActivity leaderboardactivity, String url, CacheEntry cacheentry)
	{
		leaderboardactivity.super(url, cacheentry);
		activity = leaderboardactivity;
	}

	@Override
	protected void onSuccess(Map<?, ?> map)
	{
		activity.fetchedRankings = (ArrayList)JsonUtils.bindDataList(map.get("data"), Ranking.class);
        activity.currentRankings = activity.fetchedRankings;
		activity.sendMessage(900070);//更新我的排名
        // After the header update, 900068 queues the load of the first twenty entries into the
        // list.
        activity.sendMessage(900068);
	}
}
