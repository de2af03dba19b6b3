/*
 * Menu click handler that loads the achievement list through AchievementConfigFetcher and delivers
 * it to a BufferedListCallback bound to the owning activity. It returns true to consume the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.AchievementConfigFetcher;

final class AchievementMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  AchievementMenuListener(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    new AchievementConfigFetcher().loadList(new BufferedListCallback(activity, (byte)0));
    return true;
  }
}
