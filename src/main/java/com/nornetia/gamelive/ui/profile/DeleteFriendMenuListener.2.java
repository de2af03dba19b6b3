/*
 * Menu callback behind the delete-friend item: it starts a DeleteFriendRequest for the viewed
 * profile's userId, and that request's success handler does the rest.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.MenuItem;

final class DeleteFriendMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final ProfileActivity activity;

  DeleteFriendMenuListener(ProfileActivity profileActivity)
  {
    activity = profileActivity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    ProfileActivity.executeRequest(new DeleteFriendRequest(this, "http://gateway.example/friend.php?action=delfriend&f_userid=" + activity.userId));
    return true;
  }
}
