/*
 * Enters edit mode from the delete-friends menu item: shows the delete panel and select-all
 * controls, swaps online icons for checkboxes in visible rows, resets every selection to false,
 * hides the guide panel and sends message 1.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.MenuItem;
import android.view.View;

class UsersMenuItemListener implements MenuItem.OnMenuItemClickListener {

	final UsersActivity activity;

	UsersMenuItemListener(UsersActivity activity) {
		this.activity = activity;
	}

	public boolean onMenuItemClick(MenuItem item) {
		activity.editMode = true;
		activity.deletePanel.setVisibility(View.VISIBLE);
		activity.selectAllCheckBox.setVisibility(View.VISIBLE);
		activity.selectAllTitle.setVisibility(View.VISIBLE);
		activity.setOnlineIconsVisibility(View.GONE);
		activity.setCheckBoxesVisibility(View.VISIBLE);
		activity.clearSelection();
		activity.guidePanel.setVisibility(View.GONE);
		UsersActivity.sendMessage(activity ,1);
		return true;
	}

}
