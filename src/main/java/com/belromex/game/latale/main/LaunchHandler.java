/*
 * Routes launch-screen messages. Code 1 starts the large MainActivity and code 2 the small one,
 * each with a matching SMALL_VERSION extra, and then finishes the launch activity. Code 3 shows
 * the logo; other codes are ignored.
 */
package com.belromex.game.latale.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belromex.game.latale.large.MainActivity;

/**
 * Android Handler for the launch screen (small and large versions)
 */
final class LaunchHandler extends Handler {

    /** Activity that holds this handler */
    final startActivity activity;

    /**
     * Holds the most recently built launch intent; it is replaced on each launch code.
     */
    Intent intent = null;

    LaunchHandler(startActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("SMALL_VERSION", false);
            activity.startActivity(intent);
            // Finishing the launch activity stops Back from returning to it after the game starts.
            activity.finish();
            break;
        case 2:
            intent = new Intent(activity, com.belromex.game.latale.small.MainActivity.class);
            intent.putExtra("SMALL_VERSION", true);
            activity.startActivity(intent);
            activity.finish();
            break;
        case 3:
            activity.showLogo();
            break;
        }
    }
}
