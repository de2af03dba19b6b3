/*
 * Fills LeaderboardActivity's list with the friend ranking fetched for message 900066, parsing
 * "data" into RankingItem objects.
 */
package com.nornetia.gamelive.ui.leaderboard;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

final class FriendRankingRequest extends BaseRequest {

    final LeaderboardActivity activity;

    FriendRankingRequest(LeaderboardActivity activity, String url, CacheEntry cacheentry)
    {
        super(activity, url, cacheentry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.entries.clear();
        activity.entries = (ArrayList) com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
        // From here on, onRefresh may show its empty-leaderboard toast, since a list response has
        // now arrived.
        activity.dataLoaded = true;
        activity.sendMessage(1);
    }

}
