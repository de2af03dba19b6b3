/*
 * Shows score submission: a leaderboard implementation built with the string "1" submits the score
 * "100". The nested callback prints the boolean outcome or a fixed failure message.
 */
package com.nornetia.gamelive.api.demo;

import com.nornetia.gamelive.api.GLLeaderboard;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;

public class LeaderboardDemo {

    /**
     * 提交排行榜分数
     */
    public static void submitScore() {
        GLLeaderboard leaderboard = new GLLeaderboardImpl("1");
        // The score is passed as a string, as submitScore's signature requires.
        leaderboard.submitScore("100", new CallBack());
    }

    private static class CallBack implements GLBooleanCB {

        @Override
        public void onSuccess(boolean b) {
            System.out.println("execute result: " + b);
        }

        @Override
        public void onFailure(String error) {
            System.out.println("execute failure.");
        }
    }
}
