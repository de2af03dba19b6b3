/*
 * Loads system notices. On success it replaces the activity's list with the notices parsed from
 * the response's "data" value, posts code 101 when that list is empty (the activity turns it into
 * a no-notices toast), and always posts message 1.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Notification;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LoadNoticesRequest extends BaseActivity.Request {

	final ReadNoticesActivity activity;

	@Override
	protected void onSuccess(Map<?, ?> map) {
		activity
						.setNoticeItems((ArrayList<Notification>) JsonUtils
										.bindDataList(map.get("data"),
														Notification.class));
		if (activity.getNoticeItems().size() == 0) {
			activity.sendMessage(101);
		}
		activity.sendMessage(1);
	}

	LoadNoticesRequest(ReadNoticesActivity activity, String url) {
		activity.super(url);
		this.activity = activity;
	}
}
