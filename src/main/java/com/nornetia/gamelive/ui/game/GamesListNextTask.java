/*
 * Second request, made by GamesListTask when another user's achievement games are listed; it
 * replaces the activity's gameList with the parsed data and shows it.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GamesListNextTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        parent.activity.gameList = (ArrayList) JsonUtil.parseList(map.get("data").toString(),                            GameInfo.class);
        GamesActivity.showGameList(parent.activity);
    }

    final GamesListTask parent;

    GamesListNextTask(GamesListTask gameslisttask, String url, CacheEntry cacheentry) {
        // Uses the parent task's activity as the request context.
        super(gameslisttask.activity, url, cacheentry);
        parent = gameslisttask;
    }
}
