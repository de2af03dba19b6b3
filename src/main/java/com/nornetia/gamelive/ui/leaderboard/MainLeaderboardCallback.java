/*
 * Handles the main ranking response. The parsed "data" list is stored as mainItems and also
 * assigned to items, then access$6500 and access$6600 are called on the activity in that order.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.RankingItem;

import java.util.ArrayList;
import java.util.Map;

final class MainLeaderboardCallback extends BaseRequest {
	final LeaderboardBackupActivity activity;
	
	
    MainLeaderboardCallback(LeaderboardBackupActivity activity, String url, CacheEntry cacheEntry) {
        super(activity, url, cacheEntry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map response) {
    	this.activity.mainItems = (ArrayList) JsonUtil.parseList(response.get("data").toString(), RankingItem.class);
        // Both fields now refer to the same list object, so a change made through one is seen
        // through the other.
        this.activity.items = this.activity.mainItems;
        LeaderboardBackupActivity.access$6500(this.activity);
        LeaderboardBackupActivity.access$6600(this.activity);
    }
}
