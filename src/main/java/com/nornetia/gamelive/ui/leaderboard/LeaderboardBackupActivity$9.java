/*
 * Ends the all-time chain by binding the response's "data" entry into allAll and appending it as
 * the everyone group only when non-empty, then posting message 1, which the activity's
 * handleMessage switch ignores. Once all three all-time lists are non-null, the all-time button
 * reuses them without new requests.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardBackupActivity$9 extends BaseActivity.Request {
    final LeaderboardBackupActivity activity;

    LeaderboardBackupActivity$9(LeaderboardBackupActivity pActivity, String url, CacheEntry cacheEntry) {
        pActivity.super(url, cacheEntry);
        activity = pActivity;
    }

    @Override
    protected void onSuccess(final Map<?, ?> data) {
        activity.allAll = JsonUtils.bindDataList(data.get("data"), Ranking.class);
        if(activity.allAll.size() > 0)
            activity.addDataToList(activity.getString(R.string.gl_allleaderboard), (ArrayList)activity.allAll);
        activity.sendMessage(1);
    }
}
