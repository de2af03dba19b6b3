/*
 * Shows how to fetch the achievements a user has unlocked in a game. A default-constructed game
 * implementation runs the query, and the nested callback prints each achievement name or a fixed
 * failure line.
 */
package com.nornetia.gamelive.api.demo;

import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.GLGame;
import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.impl.GLGameImpl;

import java.util.List;

public class GameDemo {

    /**
     * 获取用户已解锁成就
     */
    public static void getUserUnlockAchievement() {
        GLGame game = new GLGameImpl();
        game.getUnlockAchievementsInGame(new CallBack());
    }

    private static class CallBack implements GLAchievementListCB {

        @Override
        public void onSuccess(List<GLAchievement> achievements) {
            System.out.println("User unlock achievements:");
            // Prints one name per line, so an empty list prints only the header.
            for (GLAchievement achievement : achievements) {
                System.out.println(achievement.name);
            }
        }

        @Override
        public void onFailure(String error) {
            System.out.println("execute failure.");
        }
    }
}
