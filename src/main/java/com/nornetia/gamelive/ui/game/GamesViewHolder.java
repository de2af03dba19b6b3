/*
 * Groups the views of one row in the games list, including price, count and a container, with its
 * GamesActivity; the byte constructor ignores its argument.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GamesViewHolder {

    ImageView icon;
    TextView  nameText;
    TextView  priceText;
    TextView  infoText;
    TextView  countText;
    View      container;
    ImageView badge;

    final GamesActivity activity;

    private GamesViewHolder(GamesActivity gamesactivity) {
        activity = gamesactivity;
    }

    GamesViewHolder(GamesActivity gamesactivity, byte unused) {
        this(gamesactivity);
    }

}
