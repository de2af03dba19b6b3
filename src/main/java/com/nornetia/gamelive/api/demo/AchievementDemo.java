/*
 * Shows the unlock flow: an achievement implementation is built with the string "1", unlock is
 * called, and the nested callback prints the boolean result or a fixed failure line.
 */
package com.nornetia.gamelive.api.demo;

import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;

public class AchievementDemo {

    /**
     * 解锁成就
     */
    public static void unlock() {
        GLAchievement achievement = new GLAchievementImpl("1");
        achievement.unlock(new CallBack());
    }

    private static class CallBack implements GLBooleanCB {

        @Override
        public void onSuccess(boolean b) {
            System.out.println("execute result: " + b);
        }

        @Override
        public void onFailure(String error) {
            // The error text passed in is not printed.
            System.out.println("execute failure.");
        }
    }
}
