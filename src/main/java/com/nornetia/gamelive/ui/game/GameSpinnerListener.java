/*
 * Refreshes the gallery footer on the game screen whenever the spinner's selection changes or is
 * cleared; neither callback looks at which item or position was involved.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;
import android.widget.AdapterView;

final class GameSpinnerListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        activity.onRefreshGalleryFoot();
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
        activity.onRefreshGalleryFoot();
    }

    GameSpinnerListener(GameActivity gameActivity) {
        activity = gameActivity;
    }

    final GameActivity activity;
}
