/*
 * Menu click handler that opens the more-games screen through GLMoreGamesUI on the owning activity
 * and consumes the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.ui.GLMoreGamesUI;

class SimpleActivity$10
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$10(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLMoreGamesUI.show(activity);
    return true;
  }
}
