/*
 * Handles the reply to the personal this-week request: binds the response's "data" entry to
 * Ranking objects, stores that list as both weekRanking and currentList, then posts 900070 to fill
 * the my-rank row from it and 900064 to request this week's friends.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardBackupActivity$4 extends BaseActivity.Request {
    final LeaderboardBackupActivity activity;

    LeaderboardBackupActivity$4(LeaderboardBackupActivity pActivity, String url, CacheEntry cacheEntry) {
        pActivity.super(url, cacheEntry);
        activity = pActivity;
    }

    @Override
    protected void onSuccess(final Map<?, ?> data) {
    	activity.weekRanking = (ArrayList<Ranking>)JsonUtils.bindDataList(data.get("data"), Ranking.class);
        activity.currentList = activity.weekRanking;
        activity.sendMessage(900070);
        activity.sendMessage(900064);
    }
}
