/*
 * Caches the icon, title, subtitle, score and rank-icon views of one ScoreRankingActivity row; the
 * caller sets them, and the byte argument is ignored.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.widget.ImageView;
import android.widget.TextView;

final class ScoreRankingViewHolder
{
  ImageView icon;
  TextView title;
  TextView subtitle;
  TextView score;
  ImageView rankIcon;
  final ScoreRankingActivity activity;

  private ScoreRankingViewHolder(ScoreRankingActivity activity)
  {
    this.activity = activity;
  }

  ScoreRankingViewHolder(ScoreRankingActivity activity, byte unused)
  {
    this(activity);
  }
}
