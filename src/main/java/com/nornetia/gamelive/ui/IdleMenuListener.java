/*
 * Menu click listener that does nothing but return true, so the click counts as handled.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

final class IdleMenuListener
	implements MenuItem.OnMenuItemClickListener {

	final SimpleActivity	activity;

	IdleMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		return true;
	}
}
