/*
 * Groups the icon, name, price, info and checkbox views of one friend row on the recommend screen
 * with its activity; the byte constructor ignores its argument.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class RecommendViewHolder {
    
    final GameRecommendActivity activity;
    
    ImageView icon;// 图标
    TextView  nameText;
    TextView  priceText;
    TextView  infoText;
    CheckBox  checkBox;
    
    private RecommendViewHolder(GameRecommendActivity gameRecommendActivity) {
        activity = gameRecommendActivity;
    }

    RecommendViewHolder(GameRecommendActivity gameRecommendActivity, byte unused) {
        this(gameRecommendActivity);
    }

}
