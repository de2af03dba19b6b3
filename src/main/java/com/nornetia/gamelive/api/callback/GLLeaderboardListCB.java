/*
 * Callback that delivers a list of leaderboards, or an error string on failure.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.GLLeaderboard;

import java.util.List;

/**
 * 排行榜列表回调
 * <p/>
 */
public interface GLLeaderboardListCB extends GLAPICallback {

    void onSuccess(List<GLLeaderboard> t);
}
