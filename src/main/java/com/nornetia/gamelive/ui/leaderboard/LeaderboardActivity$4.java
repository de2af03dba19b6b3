package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardActivity$4 extends BaseActivity.Request {
    final LeaderboardActivity activity;

    LeaderboardActivity$4(LeaderboardActivity leaderboardactivity, String url, CacheEntry cacheentry)
    {
        leaderboardactivity.super(url, cacheentry);
        activity = leaderboardactivity;
    }

    /**
     * Replaces entries with the parsed rankings. dataLoaded must be true before message 1 so
     * an empty result can raise the toast in updateList.
     */
    @Override
    protected void onSuccess(Map<?, ?> map)
    {
        activity.entries.clear();
        activity.entries = (ArrayList)JsonUtils.bindDataList(map.get("data"), Ranking.class);
        activity.dataLoaded = true;
        activity.sendMessage(1);
    }
}
