/*
 * Caches the views of one leaderboard row or group header for reuse with its recycled view. The
 * byte constructor ignores its argument and calls the private one.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.widget.ImageView;
import android.widget.TextView;

final class LeaderboardBackupViewHolder {
	final LeaderboardBackupActivity activity;
	
	ImageView iconView;
	
	TextView nameView;
	
	TextView rankView;
	
	TextView scoreView;
	
	private LeaderboardBackupViewHolder(LeaderboardBackupActivity activity) {
		this.activity = activity;
	}
	
	LeaderboardBackupViewHolder(LeaderboardBackupActivity activity, byte unused) {
		this(activity);
	}
}
