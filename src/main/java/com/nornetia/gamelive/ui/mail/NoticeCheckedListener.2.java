/*
 * Mirrors one notice row's checkbox state into ReadNoticesActivity's checkedMap.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.Notice;

final class NoticeCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final ReadNoticesActivity activity;
	final Notice notice;

	NoticeCheckedListener(ReadNoticesActivity activity,
			Notice notice) {
		this.activity = activity;
		this.notice = notice;
	}

	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Notices missing from checkedMap are ignored, so toggling never adds keys and the map's
		// key set stays as the activity built it.
		if (this.activity.checkedMap.containsKey(notice))
			this.activity.checkedMap.put(this.notice, paramBoolean);
	}
}
