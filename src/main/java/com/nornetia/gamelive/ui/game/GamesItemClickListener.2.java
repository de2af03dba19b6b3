/*
 * Opens the game screen for a tapped entry in the games list, passing the game id and the
 * logged-in user's id.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;

final class GamesItemClickListener implements View.OnClickListener {

    GamesItemClickListener(GamesActivity gamesActivity) {
        activity = gamesActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Only views with id R.id.me react. The game id comes from the view's tag, which must
            // be set because toString is called on it.
            case R.id.me: {
                Intent i = new Intent(activity, GameActivity.class);
                i.putExtra(StorageDirs.USER_GAME_ID, v.getTag().toString());
                i.putExtra(StorageDirs.USER_ID, GameLiveCore.getUserId());
                activity.startActivity(i);
            }
        }
    }

    final GamesActivity activity;
}
