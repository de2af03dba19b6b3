/*
 * Holds the icon, title, subtitle and detail views of one HomeActivity list row.
 */
package com.nornetia.gamelive.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeViewHolder
{

    private HomeViewHolder(HomeActivity homeactivity)
    {
        super();
        activity = homeactivity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    HomeViewHolder(HomeActivity homeactivity, byte marker)
    {
        this(homeactivity);
    }

    ImageView icon;
    TextView subtitle;
    TextView title;
    TextView detail;
    final HomeActivity activity;
}
