/*
 * Loads the game's notices, parsed as GameInfo entries, into the activity's notices list, then
 * shows the tags followed by the notice text.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameTagsTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        activity.notices = (ArrayList) JsonUtil.parseList(map.get("data").toString(),                                   GameInfo.class);
        // Both display calls read activity.notices, so they must come after the assignment above.
        GameActivity.showGameTags(activity);
        GameActivity.showNoticeText(activity);
    }
   final  GameActivity activity;
    GameTagsTask(GameActivity gameActivity, String url, CacheEntry cacheentry) {
        super(gameActivity, url, cacheentry);
        activity = gameActivity;
    }
}
