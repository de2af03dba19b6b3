/*
 * Groups the icon, name, info and badge views of one game row with its GameActivity; the byte
 * constructor ignores its argument and delegates.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.ImageView;
import android.widget.TextView;

final class GameViewHolder {
    
    ImageView icon;// 图标
    TextView  nameText;
    TextView  infoText;
    ImageView badge;
    final GameActivity activity;

    private GameViewHolder(GameActivity gameActivity) {
        activity = gameActivity;
    }

    GameViewHolder(GameActivity gameActivity, byte unused) {
        this(gameActivity);
    }

}
