/*
 * POSTs the new mood. On success it tells the user, clears the cached profile responses and closes
 * the screen with RESULT_OK.
 */
package com.nornetia.gamelive.ui.profile;

import android.app.Activity;
import android.content.Intent;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class MoodSaveRequest extends BaseRequest
{
  final EditMoodActivity activity;

  MoodSaveRequest(EditMoodActivity moodActivity, String url, String method, ArrayList params)
  {
    super(moodActivity, url, method, params);
    activity = moodActivity;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    ToastHelper.showToast(activity, R.string.gl_modifymoodprompt);
    // Both variants from getUserProfileUrl, with the flag true and false, are dropped from
    // CacheStore, so neither keeps the profile from before the change.
    CacheStore.remove(ApiUrls.getUserProfileUrl(null, true));
    CacheStore.remove(ApiUrls.getUserProfileUrl(null, false));
    // The launching intent goes back unchanged as the result data.
    Intent intent = activity.getIntent();
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
