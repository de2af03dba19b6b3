/*
 * Loads one game's details and stores the first parsed entry as the activity's game. It then binds
 * the info and extras views and, depending on the installed flag, either requests the game's
 * pictures or loads the friends playing it.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameInfoTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        ArrayList lists = (ArrayList) JsonUtil.parseList(map.get("data").toString(),
                    GameInfo.class);
          // An empty "data" array leaves any earlier activity.game in place.
          if (lists.size() > 0) {
                activity.game = (GameInfo) lists.get(0);
          }

            // Pictures load only when the installed flag is not "1", and friend players only when
            // it is, so at most one follow-up request starts.
            if (activity.game != null && !activity.game.getInstalled().equals("1")) {
                String url = (new StringBuilder())
                        .append("http://api.games.example/game.php?&action=getgamepic&gameid=")
                        .append(activity.gameId).toString();
                GameActivity.executeTask(new GamePicTask(this, url,
                        CacheEntry.withTimeout(3600000L)));
            }

            GameActivity.bindGameInfo(activity);

            GameActivity.bindGameExtras(activity);

            if (activity.game != null && activity.game.getInstalled().equals("1")) {
                GameActivity.loadFriendPlayers(activity);
            }
    }

    final GameActivity activity;

    GameInfoTask(GameActivity gameActivity, String url, CacheEntry cacheentry) {
        super(gameActivity, url, cacheentry);
        activity = gameActivity;
    }

}
