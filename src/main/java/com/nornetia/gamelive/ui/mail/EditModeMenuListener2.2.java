/*
 * Menu handler that switches the notice screen into edit mode, shows the delete controls, hides
 * the guide panel and clears earlier check marks.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

final class EditModeMenuListener2 implements MenuItem.OnMenuItemClickListener {
	final ReadNoticesActivity activity;

	EditModeMenuListener2(ReadNoticesActivity activity) {
		this.activity = activity;
	}

	public final boolean onMenuItemClick(MenuItem paramMenuItem) {
		ReadNoticesActivity.enterEditMode(activity);
		activity.deletePanel.setVisibility(View.VISIBLE);
		activity.deleteButton.setVisibility(View.VISIBLE);
		ReadNoticesActivity.showDeleteControls(activity);
		activity.guidePanel.setVisibility(View.GONE);
		activity.resetCheckedMap();
		// Returning true marks the menu click as handled.
		return true;
	}
}
