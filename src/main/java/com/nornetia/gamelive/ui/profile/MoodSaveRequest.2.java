/*
 * Posts the edited mood. On success it shows a toast, clears the cached own-profile data, and
 * returns RESULT_OK to the caller before finishing.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.local.cache.CacheCleaner;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class MoodSaveRequest extends BaseActivity.Request
{
  final EditMoodActivity moodActivity;

  MoodSaveRequest(EditMoodActivity a, String url, String method, ArrayList postParameters) {
    a.super(url, method, postParameters);
    this.moodActivity = a;
  }

  protected void onSuccess(Map<?, ?> json)
  {
    ToastUtil.showMessage(this.moodActivity, R.string.gl_modifymoodprompt);
    CacheCleaner.cleanMyProfileCache();
    Intent localIntent = this.moodActivity.getIntent();
    // -1 is Activity.RESULT_OK; EditprofileActivity.onActivityResult clears its cached profile
    // only on that code.
    this.moodActivity.setResult(-1, localIntent);
    this.moodActivity.finish();
  }
}
