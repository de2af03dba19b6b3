package com.nornetia.gamelive.ui.external;

final class ContactInfo {
	String name;
	String phone;

	final LocalContactsActivity activity;

	private ContactInfo(LocalContactsActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	ContactInfo(LocalContactsActivity activity, byte tag) {
		this(activity);
	}

	public final String getName() {
		return name;
	}

	public final String getPhone() {
		return phone;
	}
}
