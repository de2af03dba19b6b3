/*
 * Holds the views of one friend row so the list adapter can reuse them; the constructor that takes
 * a byte only forwards to the private one.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {
	ImageView avatarView;
	TextView nameText;
	TextView infoText;
	CheckBox checkBox;
	final SelectFriendActivity activity;

	private FriendViewHolder(SelectFriendActivity activity) {
		this.activity = activity;
	}

	FriendViewHolder(SelectFriendActivity activity, byte unused) {
		this(activity);
	}
}
