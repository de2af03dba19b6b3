/*
 * On menu click, starts a profile fetch whose result MessageCountCallback reports as a toast, and
 * returns true to mark the click handled.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.UserDataFetcher;

final class FetchInfoMenuListener
	implements MenuItem.OnMenuItemClickListener {

	final SimpleActivity	activity;

	FetchInfoMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		new UserDataFetcher().fetchProfile(new MessageCountCallback(this.activity,
				(byte) 0));
		return true;
	}
}
