package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.AchievementConfigFetcher;

final class AchievementMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  AchievementMenuListener(SimpleActivity paramSimpleActivity)
  {
    activity = paramSimpleActivity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    // Each click uses a new AchievementConfigFetcher. Results go to a BufferedListCallback built
    // for this activity.
    new AchievementConfigFetcher().loadList(new BufferedListCallback(activity, (byte)0));
    return true;
  }
}
