/*
 * Refresh counterpart of the friend ranking load. It fills friendRefreshItems from the "data"
 * entry, leaves friendItems untouched, adds the friend group only for a non-empty list, and then
 * calls access$6800.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.RankingItem;

import java.util.ArrayList;
import java.util.Map;

final class FriendLeaderboardRefreshCallback extends BaseRequest {
    final LeaderboardBackupActivity activity;

    FriendLeaderboardRefreshCallback(LeaderboardBackupActivity activity, String url, CacheEntry cacheEntry) {
        super(activity, url, cacheEntry);
        this.activity = activity;
    }

    /**
     *    刷新好友排行回调
     */
    @Override
    protected final void onSuccess(Map response) {
        this.activity.friendRefreshItems = JsonUtil.parseList(response.get("data").toString(), RankingItem.class);
        // An empty list adds no group, but access$6800 below still runs. The cast requires
        // parseList to have returned an ArrayList, or it throws ClassCastException.
        if (this.activity.friendRefreshItems.size() > 0) {
            this.activity.addGroup(this.activity.getString(R.string.gl_friendleaderboard), (ArrayList) this.activity.friendRefreshItems);
        }
        LeaderboardBackupActivity.access$6800(this.activity);
    }
}
