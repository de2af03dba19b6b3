/*
 * On menu click, submits a random score via ScoreSubmitter and toasts the result through
 * ExecuteResultCallback.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.ScoreSubmitter;

import java.util.Random;

final class RandomScoreMenuListener
	implements MenuItem.OnMenuItemClickListener {
	
	final SimpleActivity	activity;

	RandomScoreMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		ScoreSubmitter submitter = new ScoreSubmitter(
				"1");
		// nextInt(100) yields 0 to 99, turned into a String; a draw of 57 submits "57".
		submitter.submit("" + new Random().nextInt(100), new ExecuteResultCallback(
						this.activity, (byte) 0));
		return true;
	}
}
