/*
 * Caches the five views of one achievement row so getView can reuse a recycled row from its tag;
 * onItemClick also reads it back to toggle the intro.
 */
package com.nornetia.gamelive.ui.achievement;

import android.widget.ImageView;
import android.widget.TextView;

final class AchievementViewHolder {
    
    final AchievementsActivity activity;
    
    ImageView icon;
    
    TextView label;
    
    TextView intro;
    
    TextView meStatus;
    
    TextView otherStatus;
    
    private AchievementViewHolder( AchievementsActivity activity ) {
        this.activity = activity;
    }
    
    AchievementViewHolder( AchievementsActivity activity, byte ignored ) {
        this( activity );
    }
}
