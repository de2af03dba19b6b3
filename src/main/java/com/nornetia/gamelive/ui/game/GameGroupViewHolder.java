/*
 * Holds the icon, title, subtitle and rating views of one GameGroupActivity list row, together
 * with the activity they belong to.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class GameGroupViewHolder
{

    private GameGroupViewHolder(GameGroupActivity gamegroupactivity)
    {
        super();
        activity = gamegroupactivity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor, which passes on to the
     * private one.
     */
    GameGroupViewHolder(GameGroupActivity gamegroupactivity, byte marker)
    {
        this(gamegroupactivity);
    }

    ImageView icon;
    TextView subtitle;
    TextView title;
    RatingBar rating;
    final GameGroupActivity activity;
}
