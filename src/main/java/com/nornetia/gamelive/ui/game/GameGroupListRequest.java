/*
 * On success, parses the response's "data" field into GalleryItem objects, stores them as the
 * GameGroupActivity's pushes and has the activity show them.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GalleryItem;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameGroupListRequest extends BaseRequest
{

    GameGroupListRequest(GameGroupActivity gamegroupactivity, String url, CacheEntry cacheentry)
    {
        super(gamegroupactivity, url, cacheentry);
        activity = gamegroupactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.pushes = (ArrayList)JsonUtil.parseList(map.get("data").toString(), GalleryItem.class);
        activity.showPushes();
    }

    final GameGroupActivity activity;
}
