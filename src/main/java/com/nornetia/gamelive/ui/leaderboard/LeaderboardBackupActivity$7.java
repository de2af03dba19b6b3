/*
 * Handles the reply to the personal all-time request: binds the response's "data" entry to Ranking
 * objects, stores that list as both allRanking and currentList, then posts 900070 to fill the
 * my-rank row from it and 900067 to request all-time friends.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardBackupActivity$7 extends BaseActivity.Request {
    final LeaderboardBackupActivity activity;

    LeaderboardBackupActivity$7(LeaderboardBackupActivity pActivity, String url, CacheEntry cacheEntry) {
        pActivity.super(url, cacheEntry);
        activity = pActivity;
    }

    @Override
    protected void onSuccess(final Map<?, ?> data) {
    	activity.allRanking = (ArrayList<Ranking>)JsonUtils.bindDataList(data.get("data"), Ranking.class);
        activity.currentList = activity.allRanking;
        activity.sendMessage(900070);
        activity.sendMessage(900067);
    }
}
