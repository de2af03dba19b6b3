/*
 * Ranking request tied to a LeaderboardActivity. On success it binds "data" to Ranking objects,
 * makes them the current rankings, then posts 900070 and 900066.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardActivity$1 extends BaseActivity.Request {
	final LeaderboardActivity activity;
	
	LeaderboardActivity$1(LeaderboardActivity leaderboardactivity, String url, CacheEntry cacheentry)
	{
		// Qualified super call: BaseActivity.Request is an inner class, so this activity becomes
		// the request's enclosing instance.
		leaderboardactivity.super(url, cacheentry);
		activity = leaderboardactivity;
	}

	@Override
	protected void onSuccess(Map<?, ?> map)
	{
		activity.fetchedRankings = (ArrayList)JsonUtils.bindDataList(map.get("data"), Ranking.class);
		activity.currentRankings = activity.fetchedRankings;
		// 900070 is posted first, so the header is refilled from currentRankings before the friend
		// list load is queued.
		activity.sendMessage(900070);//更新我的排名
		activity.sendMessage(900066); //加载好友排名
	}
}
