package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;

/**
 * The delete menu item enters select mode. It hides the guide and send panels, shows the select
 * and delete panels, marks every mail false and redraws so that all rows show check boxes.
 */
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
      activity.guidePanel.setVisibility(8);
      activity.selectMailPanel.setVisibility(0);
      activity.deleteMailPanel.setVisibility(0);
      activity.setCheckBoxVisibility(0);
      activity.sendMailPanel.setVisibility(8);
      activity.resetCheckedStates();
      ReadMailActivity.reloadList(activity);
      return true;
    }
}
