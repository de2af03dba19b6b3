/*
 * Menu click handler that shows the login screen through GLLoginUI on the owning activity and
 * consumes the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.ui.GLLoginUI;

class SimpleActivity$6
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$6(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLLoginUI.show(activity);
    return true;
  }
}
