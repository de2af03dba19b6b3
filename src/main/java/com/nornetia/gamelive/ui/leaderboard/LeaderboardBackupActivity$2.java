/*
 * Handles the today-friends reply by binding the response's "data" entry into todayFriends and
 * appending it as the friends group only when it has rows, so an empty reply adds no header.
 * Posting 900062 afterwards starts the today everyone request, which is why the friends group
 * comes first.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardBackupActivity$2 extends BaseActivity.Request {
    final LeaderboardBackupActivity activity;

    LeaderboardBackupActivity$2(LeaderboardBackupActivity pActivity, String url, CacheEntry cacheEntry) {
        pActivity.super(url, cacheEntry);
        activity = pActivity;
    }

    @Override
    protected void onSuccess(final Map<?, ?> data) {
        activity.todayFriends = JsonUtils.bindDataList(data.get("data"), Ranking.class);
        if(activity.todayFriends.size() > 0)
            activity.addDataToList(activity.getString(R.string.gl_friendleaderboard), (ArrayList)activity.todayFriends);
        activity.sendMessage(900062);
    }
}
