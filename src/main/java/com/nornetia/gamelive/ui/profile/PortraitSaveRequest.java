/*
 * Finishes a portrait change. After the server accepts the new avatar, it shows a confirmation
 * toast and closes the picker with RESULT_OK.
 */
package com.nornetia.gamelive.ui.profile;

import android.app.Activity;
import android.content.Intent;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class PortraitSaveRequest extends BaseRequest
{
  final PortraitItemClickListener listener;

  PortraitSaveRequest(PortraitItemClickListener itemListener, String url, String method, ArrayList params)
  {
    // The activity is taken from the click listener, which is kept so onSuccess can reach the
    // activity again.
    super(itemListener.activity, url, method, params);
    listener = itemListener;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    ToastHelper.showToast(listener.activity, R.string.gl_modifyportraitprompt);
    // The result data is the picker's own launching intent.
    Intent intent = listener.activity.getIntent();
    listener.activity.setResult(Activity.RESULT_OK, intent);
    listener.activity.finish();
  }
}
