/*
 * Click listener that performs no action and returns true, so the menu treats the click as
 * consumed.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

final class NoopMenuListener
	implements MenuItem.OnMenuItemClickListener {

	final SimpleActivity	activity;

	NoopMenuListener(SimpleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		return true;
	}
}
