/*
 * Click handler for the nickname editor's save button. Other view ids return immediately, and a
 * save click calls EditNicknameActivity.access$3700.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;

import com.belromex.game.latale.R;

final class NicknameSaveClickListener
  implements View.OnClickListener
{
  final EditNicknameActivity activity;

  NicknameSaveClickListener(EditNicknameActivity nicknameActivity)
  {
    activity = nicknameActivity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    // Empty case falls through to the call after the switch.
    case R.id.gl_btn_save_nickname:
    }
    EditNicknameActivity.access$3700(activity);
  }
}
