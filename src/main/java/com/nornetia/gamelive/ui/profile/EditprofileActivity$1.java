/*
 * Click handler for the edit-profile screen that opens the nickname, mood or portrait editor for
 * result, using request codes 1, 2 and 3 respectively.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;

class EditprofileActivity$1
  implements View.OnClickListener
{
  final EditprofileActivity this$0;

  EditprofileActivity$1(EditprofileActivity activity)
  {
    this$0 = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Clicks are ignored while access$000 returns null, so no editor can open before the profile
    // data has loaded.
    if (EditprofileActivity.access$000(this$0) != null) {
      switch (view.getId())
      {
      default:
        break;
      case R.id.gl_text_modify_nickname:
      {
        Intent nicknameIntent = new Intent(this$0, EditNicknameActivity.class);
        // Request code 1 is the value EditprofileActivity.onActivityResult checks before hiding
        // the nickname controls.
        this$0.startActivityForResult(nicknameIntent, 1);
        break;
      }
      case R.id.gl_text_modify_info:
      {
        Intent moodIntent = new Intent(this$0, EditMoodActivity.class);
        this$0.startActivityForResult(moodIntent, 2);
        break;
      }
      case R.id.gl_btn_modify_portrait:
      {
        Intent portraitIntent = new Intent(this$0, EditPortraitActivity.class);
        this$0.startActivityForResult(portraitIntent, 3);
        break;
      }
      }
    }
  }
}
