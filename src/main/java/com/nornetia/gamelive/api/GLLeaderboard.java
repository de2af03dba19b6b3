/*
 * Abstract leaderboard with id, name and icon fields. Fetching rankings and submitting a score
 * both run asynchronously and report through a ranking-list or boolean callback.
 */
package com.nornetia.gamelive.api;

import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.callback.GLRankingListCB;

/**
 * 排行榜
 * <p/>
 */
public abstract class GLLeaderboard {

    public String id;
    public String name;
    public String icon;

    public abstract void getUsersRankings(String user, GLRankingListCB cb);

    public abstract void getFriendsRankings(GLRankingListCB cb);

    public abstract void submitScore(String score, GLBooleanCB cb);

}
