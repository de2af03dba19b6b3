/*
 * Menu click handler that asks GLUserImpl for the user's friends and reports the result through
 * the activity's FriendsCallBack toast.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.impl.GLUserImpl;

class SimpleActivity$1
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$1(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLUser user=new GLUserImpl();
    // FriendsCallBack is a non-static inner class, so it is created through the activity instance.
    user.getMyFriends(activity.new FriendsCallBack());
    return true;
  }
}
