/*
 * Completes an avatar change: on success it shows a toast on the portrait screen, sets RESULT_OK
 * on its intent and finishes it. The screen is reached through the PortraitItemClickListener that
 * created the request.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class PortraitSaveRequest
  extends BaseActivity.Request
{
  final PortraitItemClickListener listener;

  PortraitSaveRequest(PortraitItemClickListener l, String requestUrl, String method, ArrayList postParameters)
  {
    l.portraitActivity.super(requestUrl, method, postParameters);
    this.listener = l;
  }

  protected void onSuccess(Map<?, ?> json)
  {
    ToastUtil.showMessage(this.listener.portraitActivity,R.string.gl_modifyportraitprompt);
    Intent localIntent = this.listener.portraitActivity.getIntent();
    // -1 is RESULT_OK; EditprofileActivity launches this screen with request code 3.
    this.listener.portraitActivity.setResult(-1, localIntent);
    this.listener.portraitActivity.finish();
  }

}
