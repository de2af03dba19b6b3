/*
 * Menu click handler that unlocks the achievement with id "1" and shows success or failure through
 * the activity's UnlockCallBack.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;

class SimpleActivity$3
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$3(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLAchievement ach=new GLAchievementImpl("1");
    ach.unlock(activity.new UnlockCallBack());
    return true;
  }
}
