package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.UserDataFetcher;

final class FriendListMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  FriendListMenuListener(SimpleActivity paramSimpleActivity)
  {
    activity = paramSimpleActivity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    // Each click uses a new UserDataFetcher. Results go to a MessageListCallback built for this
    // activity.
    new UserDataFetcher().fetchItems(new MessageListCallback(activity, (byte)0));
    return true;
  }
}
