/*
 * Groups the widgets of one nearby-user row with its activity. The constructor sets none of the
 * widget fields, so the code that builds the row must fill them.
 */
package com.nornetia.gamelive.ui.lbs;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class FindfriendViewHolder {
	TextView nameView;
	TextView statusView;
	ImageButton chatButton;
	TextView gameView;
	TextView timeView;
	TextView distanceView;
	ImageView avatarView;
	final FindfriendNearbyActivity activity;

	FindfriendViewHolder(FindfriendNearbyActivity act) {
		activity = act;
	}

}
