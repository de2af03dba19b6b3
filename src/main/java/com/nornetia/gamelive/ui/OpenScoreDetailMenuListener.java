/*
 * On menu click, opens ScoreRankingActivity with fixed id, score and maxCount extras and reports
 * the click handled.
 */
package com.nornetia.gamelive.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.nornetia.gamelive.ui.unlogin.ScoreRankingActivity;

final class OpenScoreDetailMenuListener
	implements MenuItem.OnMenuItemClickListener {

	final SimpleActivity	activity;

	OpenScoreDetailMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent(activity,
				ScoreRankingActivity.class);
		{
			// All three values are put as Strings, so the receiver must read them with
			// getStringExtra, not getIntExtra.
			intent.putExtra("id", "1");
			intent.putExtra("score", "188");
			intent.putExtra("maxCount", "30");
		}
		activity.startActivity(intent);
		return true;
	}
}
