/*
 * Handles the answer to a game-group entries request. On success it parses the "data" field of the
 * response map into a list of GameInfo, stores it as the GameGroupActivity's entries, logs how
 * many arrived and sends message 1 to that activity.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.log.Logger;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameGroupEntriesRequest extends BaseRequest
{

    GameGroupEntriesRequest(GameGroupActivity gamegroupactivity, String url, CacheEntry cacheentry)
    {
        super(gamegroupactivity, url, cacheentry);
        activity = gamegroupactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.entries = (ArrayList)JsonUtil.parseList(map.get("data").toString(), GameInfo.class);
        Logger.debug("mEntries ", (new StringBuilder()).append(activity.entries.size()).toString());
        activity.sendMessage(1);
    }

    final GameGroupActivity activity;
}
