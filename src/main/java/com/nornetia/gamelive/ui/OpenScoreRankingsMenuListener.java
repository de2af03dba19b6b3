/*
 * On menu click, opens ScoreRankingsActivity carrying a one-entry map from "1" to "88" under the
 * scores extra.
 */
package com.nornetia.gamelive.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.nornetia.gamelive.ui.unlogin.ScoreRankingsActivity;

import java.util.HashMap;

final class OpenScoreRankingsMenuListener
	implements MenuItem.OnMenuItemClickListener {
	
	final SimpleActivity	activity;

	OpenScoreRankingsMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		
		HashMap<String, String> scores = new HashMap<String, String>(1);
		{
			scores.put("1", "88");
		}
		Intent intent = new Intent(activity, ScoreRankingsActivity.class);
		{
			// HashMap is Serializable, so this picks the Serializable putExtra overload; the
			// receiver reads it back with getSerializableExtra and a cast.
			intent.putExtra("scores", scores);
		}
		activity.startActivity(intent);
		return true;
	}
}
