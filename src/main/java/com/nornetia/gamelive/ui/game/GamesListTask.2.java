/*
 * Loads the game list for the games screen and chooses what to show from the screen's mode and
 * from whose games are listed. Achievement and leaderboard modes, identified by layout ids, first
 * run their own loader. For another user, the task then either starts a GamesListNextTask, shows
 * no games or shows leaderboard games. For the logged-in user's own list, or a null userId, it
 * shows own games.
 */
package com.nornetia.gamelive.ui.game;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GamesListTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        // The previous list object is emptied before being replaced with the parsed one.
        activity.gameInfos.clear();
        activity.gameInfos = (ArrayList) JsonUtil.parseList(map.get("data").toString(),
                                                    GameInfo.class);
            if (R.layout.gl_achievements == activity.mode) {// 成就
                GamesActivity.loadAchievementGames(activity);
            } else if (R.layout.gl_leaderboards == activity.mode) {// 排行榜
                GamesActivity.loadLeaderboardGames(activity);
            }

            if (activity.userId != null && 
                    !activity.userId.equals(GameLiveCore.getUserId())) {
                if (R.layout.gl_achievements == activity.mode) {// 成就
                    // With at least one game, a second request to the gamelist action fills
                    // gameList; with none, the empty state is shown.
                    if ( activity.gameInfos.size() > 0) {
                        String postUrl  = "http://api.games.example/usergame.php?action=gamelist";

                        GamesActivity.executeTask(new GamesListNextTask(this, postUrl, CacheEntry.createDefault()));

                    } else {
                        GamesActivity.showNoGames(activity);
                    }
                } else {
                    GamesActivity.showLeaderboardGames(activity);
                }
            } else {
                GamesActivity.showOwnGames(activity);
        }
    }

    final GamesActivity activity;


    GamesListTask(GamesActivity gamesActivity, String url, CacheEntry cacheentry) {
        super(gamesActivity, url, cacheentry);
        activity = gamesActivity;
    }

}
