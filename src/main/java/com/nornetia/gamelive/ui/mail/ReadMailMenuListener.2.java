/*
 * Puts the reading screen into edit mode from a menu item. The send panel is hidden, the delete
 * and select panels are shown, the guide panel is hidden and all checked states are reset, with
 * activity helpers called between these steps.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

final class ReadMailMenuListener
	implements MenuItem.OnMenuItemClickListener
{
	final ReadMailActivity activity;

	ReadMailMenuListener(ReadMailActivity paramReadMailActivity)
	{
		this.activity = paramReadMailActivity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem paramMenuItem)
	{
		ReadMailActivity.access$5300(this.activity);
		this.activity.sendMailPanel.setVisibility(View.GONE);
		this.activity.deleteMailPanel.setVisibility(View.VISIBLE);
		this.activity.selectMailPanel.setVisibility(View.VISIBLE);
		ReadMailActivity.access$5700(this.activity);
		this.activity.guidePanel.setVisibility(View.GONE);
		this.activity.resetCheckedStates();
		ReadMailActivity.access$6000(this.activity);
		// Returning true marks the menu click as handled.
		return true;
	}
}
