/*
 * A request whose success only makes LocationMapActivity reload its users. The response map is not
 * read, so every success triggers the same reload.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class LocationMapRefreshTask extends BaseRequest {
	final LocationMapActivity activity;

	LocationMapRefreshTask(LocationMapActivity activity, String url, String method, ArrayList params) {
		super(activity, url, method, params);
		this.activity = activity;
	}

	@Override
	protected final void onSuccess(Map result) {
		LocationMapActivity.reloadUsers(activity);
	}
}
