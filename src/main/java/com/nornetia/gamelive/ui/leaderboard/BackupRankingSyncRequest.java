/*
 * Parses the "data" entry of a ranking response into RankingItem objects for
 * LeaderboardBackupActivity. It stores them as syncRankings and makes currentRankings the same
 * list, then calls two activity accessors in a fixed order.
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
final class BackupRankingSyncRequest extends BaseRequest {

	final LeaderboardBackupActivity activity;
	
	BackupRankingSyncRequest(LeaderboardBackupActivity leaderboardproactivity, String s, CacheEntry cacheentry)
    {
        super(leaderboardproactivity, s, cacheentry);
		activity = leaderboardproactivity;
    }
    
	@Override
	protected final void onSuccess(Map map)
	{
		// The raw ArrayList cast throws ClassCastException if parseList hands back any other List
		// type.
		activity.syncRankings = (ArrayList) com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
		activity.currentRankings = activity.syncRankings;
		LeaderboardBackupActivity.access$4100(activity);
		LeaderboardBackupActivity.access$4300(activity);
    }
    
}
