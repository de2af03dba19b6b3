/*
 * Menu click handler that asks GLGameImpl for the game's achievements, listing their names in a
 * toast via AchievementCallBack.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.GLGame;
import com.nornetia.gamelive.api.impl.GLGameImpl;

class SimpleActivity$2
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$2(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
      GLGame game=new GLGameImpl();
      // The inner callback needs the activity instance, so it is created with activity.new.
      game.getAchievements(activity.new AchievementCallBack());
    return true;
  }
}
