/*
 * Caches one leaderboard row's icon and label views for ScoreRankingsActivity.getView, which
 * stores the holder as the row's tag; the byte argument is ignored.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.widget.ImageView;
import android.widget.TextView;

final class ScoreRankingsViewHolder
{
  ImageView icon;
  TextView label;
  final ScoreRankingsActivity activity;

  private ScoreRankingsViewHolder(ScoreRankingsActivity activity)
  {
    this.activity = activity;
  }

  ScoreRankingsViewHolder(ScoreRankingsActivity activity, byte unused)
  {
    this(activity);
  }
}
