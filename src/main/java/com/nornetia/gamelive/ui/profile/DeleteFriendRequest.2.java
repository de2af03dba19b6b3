/*
 * Handles the server reply to a delete-friend call made from the profile menu.
 */
package com.nornetia.gamelive.ui.profile;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class DeleteFriendRequest extends BaseRequest
{
  final DeleteFriendMenuListener listener;

  DeleteFriendRequest(DeleteFriendMenuListener menuListener, String url)
  {
    super(menuListener.activity, url);
    listener = menuListener;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    // The local step runs with the profile's userId before the toast and finish(), so the screen
    // closes only after it.
    ProfileActivity.access$4700(listener.activity.userId);
    ToastHelper.showToast(listener.activity, R.string.gl_removefriendprompt);
    listener.activity.finish();
  }
}
