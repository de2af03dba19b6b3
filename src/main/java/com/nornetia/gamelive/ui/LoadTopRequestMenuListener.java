/*
 * On menu click, runs an AchievementUnlock built with "1", with ExecuteStatusCallback toasting
 * success or failure; returning true marks the click handled.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.AchievementUnlock;

final class LoadTopRequestMenuListener
	implements MenuItem.OnMenuItemClickListener {
	
	final SimpleActivity	activity;

	LoadTopRequestMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		new AchievementUnlock("1")
				.execute(new ExecuteStatusCallback(this.activity, (byte) 0));
		return true;
	}
}
