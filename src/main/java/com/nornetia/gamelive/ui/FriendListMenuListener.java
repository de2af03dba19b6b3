/*
 * Menu click handler that has UserDataFetcher fetch items into a MessageListCallback bound to the
 * owning activity, consuming the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.achievement.UserDataFetcher;

final class FriendListMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  FriendListMenuListener(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    new UserDataFetcher().fetchItems(new MessageListCallback(activity, (byte)0));
    return true;
  }
}
