/*
 * Request for LeaderboardActivity whose success handler fills the screen's list from the "data"
 * array of a ranking response, parsed as RankingItem objects.
 */
package com.nornetia.gamelive.ui.leaderboard;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

final class FriendRankingRefreshRequest extends BaseRequest {

    final LeaderboardActivity activity;

    FriendRankingRefreshRequest(LeaderboardActivity activity, String url, CacheEntry cacheentry)
    {
        super(activity, url, cacheentry);
        this.activity = activity;
    }

    /**
     * Handles the top-20 load started by 900068. Like FriendRankingRequest, it replaces
     * entries and sets dataLoaded before message 1.
     */
    @Override
    protected final void onSuccess(Map map)
    {
        // clear() empties the old list object before the field is switched to the new one, so any
        // other holder of that old list sees it empty.
        activity.entries.clear();
        activity.entries = (ArrayList) com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
        activity.dataLoaded = true;
        activity.sendMessage(1);
    }

}
