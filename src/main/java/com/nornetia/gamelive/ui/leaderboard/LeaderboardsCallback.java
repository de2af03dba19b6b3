/*
 * Handles the leaderboards list response. The activity's entries list is replaced by
 * LeaderboardItem objects parsed from "data", a toast is shown when none came back, and message 1
 * is then sent to the activity in every case.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.LeaderboardItem;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 进入Leaderboards 回调
 */

final class LeaderboardsCallback extends BaseRequest {
	
	final LeaderboardsActivity activity;

	LeaderboardsCallback(LeaderboardsActivity activity, String url, CacheEntry cacheEntry) {
		super(activity, url, cacheEntry);
		this.activity = activity;
	}

	/**
	 * 回调
	 * 
	 * @param response
	 *            rsp内容
	 */
	@Override
	protected final void onSuccess(Map response) {
		// The old list object is cleared before the field is reassigned, so any other reference to
		// it sees it empty.
		this.activity.entries.clear();
		this.activity.entries = (ArrayList) JsonUtil.parseList(response
				.get("data").toString(),LeaderboardItem.class);
		if (this.activity.entries.isEmpty()) {
			ToastHelper.showToast(this.activity, R.string.gl_setnoleaderloard);
		}

		this.activity.sendMessage(1);
	}
}
