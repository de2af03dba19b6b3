package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.Message;

class MailCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	MailCheckedChangeListener(MailBoxActivity activity, Message mail) {
		this.activity = activity;
		this.mail = mail;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Only mails already in the map are updated; clearSelection creates the entries.
		if( activity.selectionMap.containsKey(mail) ) {
			activity.selectionMap.put(mail, Boolean.valueOf(isChecked));
		}
	}

	private final Message mail;

	private final MailBoxActivity activity;
}
