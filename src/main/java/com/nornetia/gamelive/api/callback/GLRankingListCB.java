/*
 * Callback that delivers rankings typed as the GLRanking class nested in the leaderboard
 * implementation.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;

import java.util.List;

/**
 * 排名列表回调
 * <p/>
 */
public interface GLRankingListCB extends GLAPICallback {
    void onSuccess(List<GLLeaderboardImpl.GLRanking> rankings);
}
