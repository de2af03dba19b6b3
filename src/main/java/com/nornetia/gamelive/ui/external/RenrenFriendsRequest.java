/*
 * Sends the share POST for RenrenFriendsActivity and turns its outcome into that activity's
 * success or failure message, which onHandleMessage handles.
 */
package com.nornetia.gamelive.ui.external;

import com.nornetia.gamelive.base.BaseActivity;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Map;

/**
 * 向人人好友发送分享内容的请求，结果以消息通知 RenrenFriendsActivity.
 */
class RenrenFriendsRequest extends BaseActivity.Request {

	final RenrenFriendsActivity activity;

	RenrenFriendsRequest(RenrenFriendsActivity activity, String url, String method, ArrayList<NameValuePair> params) {
		// Request is an inner class of BaseActivity, so the activity is supplied as its enclosing
		// instance.
		activity.super(url, method, params);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		RenrenFriendsActivity.notifySuccess(activity);
	}

	@Override
	protected void onFailure(Map<?, ?> data) {
		// The base failure handling runs before the activity is told.
		super.onFailure(data);
		RenrenFriendsActivity.notifyFailure(activity);
	}

}
