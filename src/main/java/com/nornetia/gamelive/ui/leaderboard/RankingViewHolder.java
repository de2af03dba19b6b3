/*
 * Holds the five views of one ranking row so getView can reuse a row without lookups; the byte
 * constructor forwards to the private one and ignores its argument.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.widget.ImageView;
import android.widget.TextView;

final class RankingViewHolder{

    ImageView icon;
    TextView rank;
    ImageView img;
    TextView score;
    TextView nickname;

    final LeaderboardActivity activity;

    private RankingViewHolder(LeaderboardActivity leaderboardActivity)
    {
        activity = leaderboardActivity;
    }

    RankingViewHolder(LeaderboardActivity leaderboardActivity, byte unused)
    {
        this(leaderboardActivity);
    }
}
