/*
 * Opens ranking screens by intent. The map form starts ScoreRankingsActivity with every local
 * score under the extra "scores". The other form starts ScoreRankingActivity for one leaderboard,
 * with the extras "id" and "score".
 */
package com.nornetia.gamelive.api.ui;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gamelive.ui.unlogin.ScoreRankingActivity;
import com.nornetia.gamelive.ui.unlogin.ScoreRankingsActivity;

import java.util.HashMap;

/**
 * 显示积分排行榜界面
 *
 */
public class GLScoreRankingUI {

    /**
     * 显示多个排行榜列表界面
     *
     * @param localPoints key为排行榜ID，value为对应的分数
     */
    public static void show(Activity act, HashMap<String, String> localPoints) {
        Intent intent = new Intent(act, ScoreRankingsActivity.class);
        intent.putExtra("scores", localPoints);
        act.startActivity(intent);
    }

    /**
     * 显示指定积分排行榜
     *
     * @param leaderboardId 显示指定的积分排行榜
     */
    public static void show(Activity act, String leaderboardId, String localPoints, String maxCount) {
        Intent intent = new Intent(act, ScoreRankingActivity.class);
        intent.putExtra("id", leaderboardId);
        intent.putExtra("score", localPoints);
        // maxCount is optional; when it is null, no maxCount key is put on the intent at all.
        if (maxCount != null) {
            intent.putExtra("maxCount", maxCount);
        }
        act.startActivity(intent);
    }
}
