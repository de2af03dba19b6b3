/*
 * Keeps the widget references of one find-by-name result row, so they are looked up once, plus the
 * screen that owns the row.
 */
package com.nornetia.gamelive.ui.friend;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class FindfriendByNameViewHolder {
    final FindfriendByNameActivity activity;

    FindfriendByNameViewHolder(FindfriendByNameActivity activity) {
        this.activity = activity;
    }

    ImageView avatar;
    TextView nameView;
    TextView statusView;
    ImageButton actionButton;
    TextView gameNameView;
    TextView lastLoginView;
}
