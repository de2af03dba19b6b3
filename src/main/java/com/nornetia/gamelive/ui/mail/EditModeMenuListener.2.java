/*
 * Switches the mailbox screen into edit mode from a menu item. The write icon is hidden; the
 * select-all checkbox, its label and the delete button are shown; the guide panel is hidden; and
 * any earlier selection is cleared.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

final class EditModeMenuListener
	implements MenuItem.OnMenuItemClickListener
{
	final MailBoxActivity activity;

	EditModeMenuListener(MailBoxActivity paramMailBoxActivity)
	{
		this.activity = paramMailBoxActivity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem paramMenuItem)
	{
		MailBoxActivity.access$5400(this.activity);
		this.activity.writeMailIcon.setVisibility(View.GONE);
		this.activity.selectMailCheckBox.setVisibility(View.VISIBLE);
		this.activity.selectMailText.setVisibility(View.VISIBLE);
		this.activity.deleteButton.setVisibility(View.VISIBLE);
		MailBoxActivity.access$5800(this.activity);
		MailBoxActivity.access$5900(this.activity);
		this.activity.guidePanel.setVisibility(View.GONE);
		this.activity.clearSelection();
		// Returning true marks the menu click as handled.
		return true;
	}
}
