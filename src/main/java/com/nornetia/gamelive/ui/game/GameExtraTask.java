/*
 * Fetches a list of games for the game screen, replaces GameActivity.games with the parsed "data"
 * array and then asks the activity to show it.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameExtraTask extends BaseRequest {
    final GameActivity activity;

    @Override
    protected final void onSuccess(Map map) {
        // The previous list is replaced, not merged, so showGames sees only this response.
        activity.games = (ArrayList) JsonUtil.parseList(map.get("data").toString(),                            GameInfo.class);
        GameActivity.showGames(activity);
    }


    GameExtraTask(GameActivity gameActivity, String url, CacheEntry cacheentry) {
        super(gameActivity, url, cacheentry);
        activity = gameActivity;
    }
}
