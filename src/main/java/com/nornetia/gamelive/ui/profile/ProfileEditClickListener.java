/*
 * Click handler used by EditprofileActivity to open the portrait, nickname or mood editor for
 * result with request codes 3, 1 and 2. Clicks are ignored while userProfile is still null.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;

final class ProfileEditClickListener
  implements View.OnClickListener
{
  final EditprofileActivity activity;

  ProfileEditClickListener(EditprofileActivity profileActivity)
  {
    activity = profileActivity;
  }

  @Override
  public final void onClick(View view)
  {
    if (activity.userProfile != null)
      switch (view.getId())
      {
      default:
        break;
      case R.id.gl_btn_modify_portrait:
      {
        Intent portraitIntent = new Intent(activity, EditPortraitActivity.class);
        activity.startActivityForResult(portraitIntent, 3);
        break;
      }
      case R.id.gl_text_modify_nickname:
      {
        Intent nicknameIntent = new Intent(activity, EditNicknameActivity.class);
        // Request code 1 must stay paired with the nickname editor, because onActivityResult uses
        // it to hide the nickname controls.
        activity.startActivityForResult(nicknameIntent, 1);
        break;
      }
      case R.id.gl_text_modify_info:
      {
        Intent moodIntent = new Intent(activity, EditMoodActivity.class);
        activity.startActivityForResult(moodIntent, 2);
        break;
      }
      }
  }
}
