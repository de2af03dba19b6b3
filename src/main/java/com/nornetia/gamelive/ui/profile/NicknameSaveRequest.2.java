/*
 * Posts the new nickname. On success it shows a toast, clears the cached own-profile data and
 * finishes with RESULT_OK.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.local.cache.CacheCleaner;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class NicknameSaveRequest extends BaseActivity.Request { 
	final EditNicknameActivity nicknameActivity;

  NicknameSaveRequest(EditNicknameActivity a, String url, String method, ArrayList postParameters) {
    a.super(url, method, postParameters);
    this.nicknameActivity = a;
  }

  protected void onSuccess(Map<?, ?> json)
  {
	ToastUtil.showMessage(this.nicknameActivity, R.string.gl_modifynicknameprompt);
    CacheCleaner.cleanMyProfileCache();
    Intent localIntent = this.nicknameActivity.getIntent();
    // Returning -1 (RESULT_OK) for request code 1 is what makes EditprofileActivity hide its
    // nickname edit controls.
    this.nicknameActivity.setResult(-1, localIntent);
    this.nicknameActivity.finish();
  }
}
