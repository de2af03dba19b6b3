/*
 * Wraps a request built from url, method and params and routes its outcome to the activity.
 * Success calls onShareSucceeded; failure keeps the base failure handling and then calls
 * onShareFailed.
 */
package com.nornetia.gamelive.ui.external;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class RenrenFriendsRequest extends BaseRequest {
	final RenrenFriendsActivity activity;
	RenrenFriendsRequest(RenrenFriendsActivity activity, String url, String method, ArrayList params) {
		super(activity, url, method, params);
		this.activity = activity;
	}

	@Override
	protected final void onSuccess(Map response) {
		RenrenFriendsActivity.onShareSucceeded(this.activity);
	}

	@Override
	protected final void onFailure(Map response) {
		super.onFailure(response);
		RenrenFriendsActivity.onShareFailed(this.activity);
	}
}
