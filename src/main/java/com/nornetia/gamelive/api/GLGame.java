/*
 * Abstract game with descriptive string fields and asynchronous queries for its achievements,
 * leaderboards, friends, players and unlocked achievements. No query returns a value; each one
 * delivers a list or an error string through its callback.
 */
package com.nornetia.gamelive.api;

import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.callback.GLLeaderboardListCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;

/**
 * 游戏
 * <p/>
 */
public abstract class GLGame {
    public String id;
    public String name;
    public String icon;
    public String company;

    public abstract void getAchievements(GLAchievementListCB cb);

    public abstract void getLeaderboards(GLLeaderboardListCB cb);

    public abstract void getFriendsInGame(GLUserListCB cb);

    public abstract void getPlayersInGame(String type, GLUserListCB cb);

    public abstract void getUnlockAchievementsInGame(GLAchievementListCB cb);
}
