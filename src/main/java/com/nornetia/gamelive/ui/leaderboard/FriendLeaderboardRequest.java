/*
 * Handles the friend ranking response for LeaderboardBackupActivity. It parses "data" into
 * RankingItem objects and keeps them in friendRankings. It adds a titled section only when the
 * list is non-empty, then calls back into the activity.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

/**
 * 好友排行榜
 * 
 */
final class FriendLeaderboardRequest extends BaseRequest {

	final LeaderboardBackupActivity activity;
	
	FriendLeaderboardRequest(LeaderboardBackupActivity leaderboardproactivity, String s, CacheEntry cacheentry)
    {
        super(leaderboardproactivity, s, cacheentry);
		activity = leaderboardproactivity;
    }
    
	@Override
	protected final void onSuccess(Map map)
	{
		activity.friendRankings = com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
		if(activity.friendRankings.size()>0)
			activity.addSection(activity.getString(R.string.gl_friendleaderboard), (ArrayList<RankingItem>)activity.friendRankings);
        // Called even when no section was added, so an empty friend list still reaches the
        // activity.
        LeaderboardBackupActivity.access$4700(activity);
    }
    
}
