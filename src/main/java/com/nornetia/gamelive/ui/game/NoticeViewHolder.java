/*
 * Holds the icon, title, subtitle and detail views of one GameNoticesActivity list row, together
 * with the activity they belong to.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.ImageView;
import android.widget.TextView;

final class NoticeViewHolder
{

    private NoticeViewHolder(GameNoticesActivity gamenoticesactivity)
    {
        super();
        activity = gamenoticesactivity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    NoticeViewHolder(GameNoticesActivity gamenoticesactivity, byte marker)
    {
        this(gamenoticesactivity);
    }

    ImageView icon;
    TextView subtitle;
    TextView title;
    TextView detail;
    final GameNoticesActivity activity;
}
