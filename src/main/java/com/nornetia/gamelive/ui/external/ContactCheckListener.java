/*
 * Copies a contact row's checkbox state into the activity's checkedStates map, but only for
 * contacts already held as keys, so toggling a row never adds a new entry.
 */
package com.nornetia.gamelive.ui.external;

import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LocalContactsActivity activity;
	final ContactInfo contact;

	ContactCheckListener(LocalContactsActivity activity, ContactInfo contact) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkedStates.containsKey(contact)) {
			activity.checkedStates.put(contact, isChecked);
		}
	}
}
