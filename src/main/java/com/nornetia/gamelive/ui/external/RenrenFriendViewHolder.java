package com.nornetia.gamelive.ui.external;

import android.widget.CheckBox;
import android.widget.TextView;

final class RenrenFriendViewHolder {
	final RenrenFriendsActivity activity;

	TextView nameView;
	CheckBox checkBox;

	private RenrenFriendViewHolder(RenrenFriendsActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	RenrenFriendViewHolder(RenrenFriendsActivity activity, byte tag) {
		this(activity);
	}
}
