/*
 * Handles the friend ranking response. The "data" entry becomes a list of RankingItem objects in
 * the activity's friendItems, a group titled with the friend leaderboard string is added only if
 * the list has entries, and access$6100 is called afterwards in every case.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.RankingItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * 好友排行榜回调
 */

final class FriendLeaderboardCallback extends BaseRequest {
    final LeaderboardBackupActivity activity;

    FriendLeaderboardCallback(LeaderboardBackupActivity activity, String url, CacheEntry cacheEntry) {
        super(activity, url, cacheEntry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map response) {
        // Requires a "data" entry, because without one toString throws NullPointerException.
        this.activity.friendItems = JsonUtil.parseList(response.get("data").toString(), RankingItem.class);
        if (this.activity.friendItems.size() > 0) {
            this.activity.addGroup(this.activity.getString(R.string.gl_friendleaderboard), (ArrayList) this.activity.friendItems);
        }

        LeaderboardBackupActivity.access$6100(this.activity);
    }
}
