/*
 * Menu click handler that shows the charge screen through GLChargeUI on the owning activity and
 * consumes the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.ui.GLChargeUI;

class SimpleActivity$7
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$7(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLChargeUI.show(activity);
    return true;
  }
}
