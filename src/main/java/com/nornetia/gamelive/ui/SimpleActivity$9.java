/*
 * Menu click handler that calls GLScoreRankingUI.show with the fixed arguments "1", "188" and "30"
 * and consumes the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.ui.GLScoreRankingUI;

class SimpleActivity$9
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$9(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLScoreRankingUI.show(activity, "1","188","30");
    return true;
  }
}
