/*
 * Parses the "data" entry of a ranking response into RankingItem objects for
 * LeaderboardBackupActivity. It stores them as refreshRankings and makes currentRankings refer to
 * the same list, then calls two activity accessors in a fixed order.
 */
package com.nornetia.gamelive.ui.leaderboard;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

/**
 * 排行榜
 * 
 */
final class BackupRankingRefreshRequest extends BaseRequest {

	final LeaderboardBackupActivity activity;
	
	BackupRankingRefreshRequest(LeaderboardBackupActivity leaderboardproactivity, String s, CacheEntry cacheentry)
    {
        super(leaderboardproactivity, s, cacheentry);
		activity = leaderboardproactivity;
    }
    
	@Override
	protected final void onSuccess(Map map)
	{
		activity.refreshRankings = (ArrayList<RankingItem>)com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
		// Plain reference assignment, so both fields name one list object and a change through
		// either shows in both.
		activity.currentRankings = activity.refreshRankings;
		LeaderboardBackupActivity.access$5500(activity);
		LeaderboardBackupActivity.access$5800(activity);
    }
    
}
