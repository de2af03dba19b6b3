/*
 * Menu click handler that asks GLUserImpl for the new-message count and toasts it through the
 * activity's UserNewMsgCB.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.impl.GLUserImpl;

class SimpleActivity$5
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$5(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
      GLUser user=new GLUserImpl();
      user.getNewMessageCount(activity.new UserNewMsgCB());
    return true;
  }
}
