/*
 * Records a friend row's checkbox state in the recommend screen's checkedStates map, keyed by the
 * friend bound to this listener.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.FriendInfo;

final class RecommendCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final GameRecommendActivity activity;
    final FriendInfo game;

    RecommendCheckListener(GameRecommendActivity gameRecommendActivity, FriendInfo gameinfo) {
        activity = gameRecommendActivity;
        game = gameinfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only friends already in the map are updated; the listener never adds new entries.
        if (activity.checkedStates.containsKey(game)) {
            activity.checkedStates.put(game, isChecked);
        }
    }
}
