/*
 * A request whose only success action is to make FindfriendNearbyActivity reload its nearby data.
 * The response map is never read, so every success triggers the same reload.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class FindfriendNearbyRefreshTask extends BaseRequest {
	final FindfriendNearbyActivity activity;

	FindfriendNearbyRefreshTask(FindfriendNearbyActivity act, String url, String type, ArrayList params) {
		super(act, url, type, params);
		this.activity = act;
	}

	@Override
	protected final void onSuccess(Map response) {
		FindfriendNearbyActivity.loadNearbyData(activity);
	}
}
