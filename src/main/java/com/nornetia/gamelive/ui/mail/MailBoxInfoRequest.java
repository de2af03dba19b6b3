package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class MailBoxInfoRequest extends BaseActivity.Request {
	
	final MailBoxActivity activity;

	MailBoxInfoRequest(MailBoxActivity activity, String url) {
		activity.super(url);

		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.profile = JsonUtils.bindData(data.get("data"), Profile.class);

		// Reset so each load recomputes the total. A count that is not an integer, such as "" or
		// null, adds 0. Example: "3", "", "2" give 5.
		activity.unreadCount = 0;
		try {
			int n = Integer.parseInt(activity.profile.getMsgcount());
			activity.unreadCount += n;
		} catch (NumberFormatException nfe) {
			// Ignore
		}
		
		try {
			int n = Integer.parseInt(activity.profile.getSysnoticenum());
			activity.unreadCount += n;
		} catch (NumberFormatException nfe) {
			// Ignore
		}
		
		try {
			int n = Integer.parseInt(activity.profile.getFriendinvitenum());
			activity.unreadCount += n;
		} catch (NumberFormatException nfe) {
			// Ignore
		}
		
		activity.requestUpdate(1);
	}
}
