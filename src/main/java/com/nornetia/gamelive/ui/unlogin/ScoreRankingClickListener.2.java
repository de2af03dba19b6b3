/*
 * Finishes ScoreRankingActivity when its close button is clicked; clicks on any other view id do
 * nothing.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;

final class ScoreRankingClickListener
  implements View.OnClickListener
{
  final ScoreRankingActivity activity;

  ScoreRankingClickListener(ScoreRankingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.close:
      this.activity.finish();
      break;
    }
  }
}
