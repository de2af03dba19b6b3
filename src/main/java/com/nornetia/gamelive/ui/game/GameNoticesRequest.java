/*
 * On success, parses the response's "data" field into GameInfo objects, replaces the
 * GameNoticesActivity's notices list with them and asks the activity to show the notices.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameNoticesRequest extends BaseRequest
{

    GameNoticesRequest(GameNoticesActivity gamenoticesactivity, String url, CacheEntry cacheentry)
    {
        super(gamenoticesactivity, url, cacheentry);
        activity = gamenoticesactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.notices = (ArrayList)JsonUtil.parseList(map.get("data").toString(), GameInfo.class);
        activity.showNotices();
    }

    final GameNoticesActivity activity;
}
