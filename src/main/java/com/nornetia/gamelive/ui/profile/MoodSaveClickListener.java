/*
 * Click handler for the mood screen that sends the mood only for the save button and ignores every
 * other view id.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;

import com.belromex.game.latale.R;

class MoodSaveClickListener
  implements View.OnClickListener
{
  final EditMoodActivity moodActivity;

  MoodSaveClickListener(EditMoodActivity activity)
  {
    this.moodActivity = activity;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.gl_btn_save_mood:
      EditMoodActivity.sendMood(this.moodActivity);
    }
  }
}
