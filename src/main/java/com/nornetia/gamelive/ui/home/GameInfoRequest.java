/*
 * Third step of the home load, run when HomeInfoRequest found no friendInfo. The first parsed
 * GameInfo becomes the activity's friendInfo and the session's current info, and the same data is
 * parsed again as Game for GameInfoCache. Whether or not any game came back, it then shows the
 * game, loads the unread count and sends message 1.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.util.GameInfoCache;
import com.nornetia.gamelive.util.SessionInfoHolder;

import java.util.ArrayList;
import java.util.Map;

final class GameInfoRequest extends BaseRequest
{

    GameInfoRequest(HomeInfoRequest homeinforequest, String url, CacheEntry cacheentry)
    {
        super(homeinforequest.activity, url, cacheentry);
        parent = homeinforequest;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        ArrayList games = (ArrayList)JsonUtil.parseList(map.get("data").toString(), GameInfo.class);
        // An empty list leaves friendInfo null, which keeps HomeClickListener ignoring every click
        // except close.
        if(games.size() > 0)
        {
            parent.activity.friendInfo = (GameInfo)games.get(0);
            SessionInfoHolder.setCurrentInfo(parent.activity.friendInfo);
            // The share dialogs of the other model read the current game from GameInfoCache.
            GameInfoCache.setCurrentGame((Game)JsonUtil.parseList(map.get("data").toString(), Game.class).get(0));
        }
        parent.activity.showGame();
        parent.activity.loadUnreadCount();
        parent.activity.sendMessage(1);
    }

    final HomeInfoRequest parent;
}
