/*
 * Keeps the widgets of one friend row, including its selection checkbox, along with the screen
 * that owns the row.
 */
package com.nornetia.gamelive.ui.friend;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class UsersViewHolder {
    final UsersActivity activity;
    CheckBox checkBox;
    ImageView avatar;
    TextView nameView;
    TextView timeView;
    ImageView gameIcon;

    UsersViewHolder(UsersActivity activity) {
        this.activity = activity;
    }
}
