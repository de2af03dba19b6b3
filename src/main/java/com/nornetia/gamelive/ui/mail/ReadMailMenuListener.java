/*
 * Enters select mode when the delete menu item is picked. It swaps the send panel for the select
 * and delete panels, shows the attached check boxes, sets a false flag for every mail, and reloads
 * the list so that getView shows boxes on the other rows too.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

class ReadMailMenuListener implements MenuItem.OnMenuItemClickListener
{
    final ReadMailActivity activity;

    ReadMailMenuListener(ReadMailActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public boolean onMenuItemClick(MenuItem menuItem)
    {
      activity.selectMode = true;
      activity.guidePanel.setVisibility(View.GONE);
      activity.selectMailPanel.setVisibility(View.VISIBLE);
      activity.deleteMailPanel.setVisibility(View.VISIBLE);
      activity.setCheckBoxVisibility(View.VISIBLE);
      activity.sendMailPanel.setVisibility(View.GONE);
      activity.resetCheckedStates();
      ReadMailActivity.reloadList(activity);
      return true;
    }
}
