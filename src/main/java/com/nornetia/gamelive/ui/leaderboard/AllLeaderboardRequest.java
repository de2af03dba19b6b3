/*
 * Handles the overall ranking response for LeaderboardBackupActivity. It parses the "data" entry
 * into RankingItem objects and stores them in allRankings. When any came back, it adds them as a
 * titled section, then calls back into the activity.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

/**
 * 总排行榜
 * 
 */
final class AllLeaderboardRequest extends BaseRequest {

	final LeaderboardBackupActivity activity;
	
	AllLeaderboardRequest(LeaderboardBackupActivity leaderboardproactivity, String s, CacheEntry cacheentry)
    {
        super(leaderboardproactivity, s, cacheentry);
		activity = leaderboardproactivity;
    }
    
	@Override
	protected final void onSuccess(Map map)
	{
		// The response must hold a "data" key; without it, toString() throws NullPointerException
		// before any field changes.
		activity.allRankings = com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
		if(activity.allRankings.size()>0)
			activity.addSection(activity.getString(R.string.gl_allleaderboard), (ArrayList<RankingItem>)activity.allRankings);
		// Runs whether or not a section was added, so an empty result still reaches this accessor.
		LeaderboardBackupActivity.access$5100(activity);
    }
    
}
