/*
 * Click handler for the nickname screen. Only the save button triggers sendNickname, and any other
 * id returns at once.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;

import com.belromex.game.latale.R;

class NicknameSaveClickListener
  implements View.OnClickListener
{
  final EditNicknameActivity nicknameActivity;

  NicknameSaveClickListener(EditNicknameActivity activity)
  {
    this.nicknameActivity = activity;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.gl_btn_save_nickname:
      //save to remote server
      EditNicknameActivity.sendNickname(this.nicknameActivity);
    }
  }
}
