package com.nornetia.gamelive.ui.external;

import android.widget.TextView;

final class ContactViewHolder {

	final LocalContactsActivity activity;

	TextView nameView;
	TextView phoneView;

	private ContactViewHolder(LocalContactsActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	ContactViewHolder(LocalContactsActivity activity, byte tag) {
		this(activity);
	}
}
