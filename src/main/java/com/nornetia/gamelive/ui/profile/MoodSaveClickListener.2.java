/*
 * Click handler for the mood editor's save button. Any other view id returns without action, and a
 * save click calls EditMoodActivity.access$3700.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;

import com.belromex.game.latale.R;

final class MoodSaveClickListener
  implements View.OnClickListener
{
  final EditMoodActivity activity;

  MoodSaveClickListener(EditMoodActivity moodActivity)
  {
    activity = moodActivity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    // Empty case falls out of the switch to the call below.
    case R.id.gl_btn_save_mood:
    }
    EditMoodActivity.access$3700(activity);
  }
}
