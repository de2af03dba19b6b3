/*
 * Handles the close button of the group screen. A logged-out user, or one who arrived from the
 * game screen, just leaves the screen; anyone else goes back home through HomeRedirector.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.ui.HomeRedirector;

final class GroupCloseClickListener implements View.OnClickListener {

    GroupCloseClickListener(GameGroupActivity gamegroupactivity) {
        activity = gamegroupactivity;
    }

     @Override
     public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (!GameLiveCore.isLogin()) {
                    activity.finish();
                } else if (activity.source.equals("game")) {// 来自game
                    activity.finish();
                } else {
                    HomeRedirector.returnHome(activity);
                }
                break;
        }
    }

     final GameGroupActivity activity;
}
