/*
 * Keeps the widgets of one invitation row, including its accept and decline buttons, together with
 * the screen that owns the row.
 */
package com.nornetia.gamelive.ui.friend;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class InvitationViewHolder {
    final FriendInvitationActivity activity;

    InvitationViewHolder(FriendInvitationActivity activity) {
        this.activity = activity;
    }

    ImageView avatar;
    TextView nameView;
    TextView infoView;
    ImageButton agreeButton;
    ImageButton disagreeButton;
}
