/*
 * Loads the friends playing the game, sorts them with FriendComparator and shows them through
 * GameActivity's time-ordered view; GameSortTask does the same but calls showFriends instead.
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

final class GameSortByTimeTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        activity.friends = (ArrayList) JsonUtil.parseList(map.get("data").toString(),
                                             FriendInfo.class);
        Collections.sort(activity.friends, new FriendComparator());
        GameActivity.showFriendsByTime(activity);
        // The friend section is revealed only for a non-empty list; with no friends its visibility
        // is left as it was.
        if (activity.friends.size() > 0) {
            GameActivity.showFriendSection(activity);
        }
    }
    
    final GameActivity activity;
    GameSortByTimeTask(GameActivity gameActivity, String url, CacheEntry cacheentry) {
        super(gameActivity, url, cacheentry);
        activity = gameActivity;
    }
}
