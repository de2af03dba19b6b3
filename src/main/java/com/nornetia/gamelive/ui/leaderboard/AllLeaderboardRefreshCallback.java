/*
 * Refresh counterpart of the all-players ranking load. It parses the "data" entry into RankingItem
 * objects kept in allRefreshItems, separate from allItems, adds a titled group only for a
 * non-empty list, and then calls access$7000.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.RankingItem;

import java.util.ArrayList;
import java.util.Map;

final class AllLeaderboardRefreshCallback extends BaseRequest {
	final LeaderboardBackupActivity activity;
	
	AllLeaderboardRefreshCallback(LeaderboardBackupActivity activity, String url, CacheEntry cacheEntry) {
		super(activity, url, cacheEntry);
		this.activity = activity;
	}
	
	/**
	 *   刷新所有排行回调
	 */
	@Override
	protected final void onSuccess(Map response) {
            this.activity.allRefreshItems = JsonUtil.parseList(response.get("data").toString(), RankingItem.class);
            if (this.activity.allRefreshItems.size() > 0) {
                this.activity.addGroup(this.activity.getString(R.string.gl_allleaderboard), (ArrayList) this.activity.allRefreshItems);
            }

            // This runs even when nothing was parsed, so the activity is called after an empty
            // refresh too.
            LeaderboardBackupActivity.access$7000(this.activity);
        }
	

}
