/*
 * Groups the icon, title, subtitle, time and thumbnail views together with the owning
 * ProfileActivity.
 */
package com.nornetia.gamelive.ui.profile;

import android.widget.ImageView;
import android.widget.TextView;

final class ProfileViewHolder
{
  ImageView        iconView;
  TextView         titleView;
  TextView         subtitleView;
  TextView         timeView;
  ImageView        thumbView;
  final ProfileActivity activity;

  private ProfileViewHolder(ProfileActivity profileActivity)
  {
    activity = profileActivity;
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  ProfileViewHolder(ProfileActivity profileActivity, byte unused)
  {
    this(profileActivity);
  }
}
