package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

class EditModeMenuListener implements MenuItem.OnMenuItemClickListener {

	EditModeMenuListener(MailBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Set first so rows bound afterward show checkboxes.
		activity.editMode = true;

		activity.writeMailIcon.setVisibility(View.GONE);

		activity.selectMailCheckBox.setVisibility(View.VISIBLE);
		activity.selectMailText.setVisibility(View.VISIBLE);
		activity.deleteButton.setVisibility(View.VISIBLE);

		activity.setCheckBoxesVisibility(View.VISIBLE);
		activity.setOnlineIconVisibility(View.GONE);

		activity.guidePanel.setVisibility(View.GONE);

		// Seeds every loaded mail with FALSE; without this, checkbox changes are not recorded.
		activity.clearSelection();

		return true;
	}

	private final MailBoxActivity activity;
}
