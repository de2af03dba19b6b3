/*
 * Request that posts to Sina Weibo from FindfriendActivity. It turns success or failure into the
 * activity's notify hooks, which post messages 20001 or 20002, and it ignores the response map.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

class SinaSendRequest extends BaseActivity.Request {
	@Override
	protected void onSuccess(Map<?, ?> map) {
		FindfriendActivity.notifySendSuccess(activity);
	}

	SinaSendRequest(FindfriendActivity findfriendactivity, String url,
			String method, ArrayList formparams) {
		// BaseActivity.Request is an inner class, so it is built against this activity as its
		// enclosing instance.
		findfriendactivity.super(url, method, formparams);
		activity = findfriendactivity;
	}

	@Override
	protected void onFailure(Map<?, ?> map) {
		FindfriendActivity.notifySendFailure(activity);
	}

	final FindfriendActivity activity;
}
