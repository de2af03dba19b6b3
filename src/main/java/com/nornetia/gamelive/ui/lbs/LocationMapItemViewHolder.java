/*
 * Groups one map item's widgets with its activity. Nothing here sets the widget fields, so the
 * code that builds the item must set them.
 */
package com.nornetia.gamelive.ui.lbs;

import android.widget.ImageButton;
import android.widget.TextView;

final class LocationMapItemViewHolder {
	TextView nameView;
	TextView distanceView;
	TextView timeView;
	ImageButton chatButton;
	ImageButton openButton;

	final LocationMapActivity activity;

	LocationMapItemViewHolder(LocationMapActivity activity) {
		this.activity = activity;
	}
}
