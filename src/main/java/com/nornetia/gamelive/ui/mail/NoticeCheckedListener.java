/*
 * Check-box listener for one notice row that writes the box's state into
 * ReadNoticesActivity.checkedMap, ignoring notices that are not already keys; the set of keys is
 * fixed by the activity's reset and select-all methods.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.Notification;

class NoticeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkedMap.containsKey(notice)) {
			activity.checkedMap.put(notice, isChecked);
		}
	}

	final ReadNoticesActivity activity;

	final Notification notice;

	NoticeCheckedListener(ReadNoticesActivity activity,
					Notification noticeInfo) {
		this.activity = activity;
		this.notice = noticeInfo;
	}
}
