/*
 * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById lookups.
 */
package com.quararex.sdw.woa.recommend.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{

    TextView authorView;
    Button downloadButton;
    TextView descView;
    ImageView iconView;
    TextView titleView;

    ViewHolder()
    {
    }

}
