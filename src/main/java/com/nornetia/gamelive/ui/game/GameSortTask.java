/*
 * Loads the friends playing the game, replaces the activity's friends list with them sorted by
 * FriendComparator, and displays them with showFriends.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.sort.FriendComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

final class GameSortTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        activity.friends = (ArrayList) JsonUtil.parseList(map.get("data").toString(),
                                              FriendInfo.class);
        // Sorting happens before display, so showFriends sees the comparator's order rather than
        // the order in the response.
        Collections.sort(activity.friends, new FriendComparator());
        GameActivity.showFriends(activity);
        // An empty result leaves the friend section's visibility unchanged.
        if (activity.friends.size() > 0 ) {
            GameActivity.showFriendSection(activity);
        }
    }

    final GameActivity activity;

    GameSortTask(GameActivity gameActivity, String url, CacheEntry cacheentry) {
        super(gameActivity, url, cacheentry);
        activity = gameActivity;
    }
}
