/*
 * Finishes the ScoreRankingsActivity it was built with when a view with the close id is clicked;
 * it ignores every other id.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;

class ScoreRankingsCloseListener
  implements View.OnClickListener
{
  final ScoreRankingsActivity activity;

  ScoreRankingsCloseListener(ScoreRankingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.close:
      this.activity.finish();
      break;
    }
  }
}
