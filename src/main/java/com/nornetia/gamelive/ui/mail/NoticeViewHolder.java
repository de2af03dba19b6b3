/*
 * Keeps the title, date, body and checkbox views of one notice row for reuse; the byte constructor
 * just calls the private one.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CheckBox;
import android.widget.TextView;

final class NoticeViewHolder {
	TextView titleText;
	TextView dateText;
	TextView contentText;
	CheckBox checkBox;
	final ReadNoticesActivity activity;

	private NoticeViewHolder(ReadNoticesActivity activity) {
		this.activity = activity;
	}

	NoticeViewHolder(ReadNoticesActivity activity, byte unused) {
		this(activity);
	}
}
