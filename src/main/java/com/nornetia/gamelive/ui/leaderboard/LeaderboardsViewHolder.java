/*
 * Caches the icon and name views of one leaderboards entry. The byte constructor ignores its
 * argument and calls the private one.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.widget.ImageView;
import android.widget.TextView;

final class LeaderboardsViewHolder {
	ImageView iconView;
	TextView nameView;
	final LeaderboardsActivity activity;

	private LeaderboardsViewHolder(LeaderboardsActivity activity) {
		this.activity = activity;
	}

	LeaderboardsViewHolder(LeaderboardsActivity activity,
			byte unused) {
		this(activity);
	}
}
