/*
 * Ranking request for LeaderboardActivity's friend tab. It parses "data" into RankingItem objects,
 * makes them the current rankings, refreshes the header with 900070, then queues the friend list
 * load.
 */
package com.nornetia.gamelive.ui.leaderboard;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

final class RankingSyncRequest extends BaseRequest {

    final LeaderboardActivity activity;

    RankingSyncRequest(LeaderboardActivity activity, String url, CacheEntry cacheentry)
    {
        super(activity, url, cacheentry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.fetchedRankings = (ArrayList) com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
        // Both fields name one list, which the 900070 handler reads element 0 from.
        activity.currentRankings = activity.fetchedRankings;
        activity.sendMessage(900070);//更新我的排名
        activity.sendMessage(900066); //加载好友排名
    }

}
