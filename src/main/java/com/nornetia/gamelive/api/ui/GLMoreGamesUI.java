/*
 * Starts GameGroupActivity from the given activity, with the intent extra "source" set to "game".
 */
package com.nornetia.gamelive.api.ui;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gamelive.ui.game.GameGroupActivity;

/**
 * 显示更多游戏
 *
 */
public class GLMoreGamesUI {
    public static void show(Activity act) {
        Intent intent = new Intent(act, GameGroupActivity.class);
        intent.putExtra("source", "game");
        act.startActivity(intent);
    }
}
