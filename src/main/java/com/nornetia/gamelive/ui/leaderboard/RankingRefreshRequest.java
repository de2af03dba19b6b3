/*
 * Ranking request for LeaderboardActivity's all tab. It parses "data" into RankingItem objects,
 * makes them the current rankings, refreshes the header with 900070, then queues the top-twenty
 * load.
 */
package com.nornetia.gamelive.ui.leaderboard;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.RankingItem;

final class RankingRefreshRequest extends BaseRequest {

    final LeaderboardActivity activity;

    RankingRefreshRequest(LeaderboardActivity activity, String url, CacheEntry cacheentry)
    {
        super(activity, url, cacheentry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.fetchedRankings = (ArrayList) com.nornetia.gamelive.json.JsonUtil.parseList(map.get("data").toString(), RankingItem.class);
        activity.currentRankings = activity.fetchedRankings;
        activity.sendMessage(900070);//更新我的排名
        // Posted after 900070, so the header shows the new rankings before the list load is
        // queued.
        activity.sendMessage(900068);
    }

}
