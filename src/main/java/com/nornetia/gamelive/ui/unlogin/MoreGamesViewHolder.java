/*
 * Holds the icon and two text views of one MoreGamesActivity item; the caller fills these fields,
 * and the byte argument is ignored.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.widget.ImageView;
import android.widget.TextView;

final class MoreGamesViewHolder
{
  ImageView icon;
  TextView title;
  TextView subtitle;
  final MoreGamesActivity activity;

  private MoreGamesViewHolder(MoreGamesActivity activity)
  {
    this.activity = activity;
  }

  MoreGamesViewHolder(MoreGamesActivity activity, byte unused)
  {
    this(activity);
  }
}
