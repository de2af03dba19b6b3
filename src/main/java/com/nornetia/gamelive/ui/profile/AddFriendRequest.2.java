/*
 * Sends the friend invitation built by ProfileClickListener and, once the server reports success,
 * tells the user with a toast; the profile page itself is not reloaded here.
 */
package com.nornetia.gamelive.ui.profile;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class AddFriendRequest extends BaseRequest
{
  final ProfileClickListener listener;

  AddFriendRequest(ProfileClickListener clickListener, String url, String method, ArrayList params)
  {
    super(clickListener.activity, url, method, params);
    listener = clickListener;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    ToastHelper.showToast(listener.activity, R.string.gl_addfriendprompt);
  }
}
