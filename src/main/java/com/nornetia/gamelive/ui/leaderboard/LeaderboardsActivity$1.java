/*
 * Loads a game's leaderboard list into LeaderboardsActivity. It binds "data" to Leaderboard
 * objects, replaces entries and toasts when none came back, then posts message 1.
 */
package com.nornetia.gamelive.ui.leaderboard;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Leaderboard;
import com.nornetia.gamelive.util.JsonUtils;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class LeaderboardsActivity$1 extends BaseActivity.Request {
	final LeaderboardsActivity activity;
	
	LeaderboardsActivity$1(LeaderboardsActivity leaderboardsactivity, String s, CacheEntry cacheentry)
	{
		// Qualified super call: this activity is the enclosing instance of the inner Request
		// class.
		leaderboardsactivity.super(s, cacheentry);
		activity = leaderboardsactivity;
	}

	@Override
	protected void onSuccess(Map<?, ?> map)
	{
		// clear() empties the old list object before entries is pointed at the freshly bound one.
		activity.entries.clear();
		activity.entries = (ArrayList)JsonUtils.bindDataList(map.get("data"), Leaderboard.class);
		if(activity.entries.isEmpty())
			ToastUtil.showMessage(activity, R.string.gl_setnoleaderloard);
		activity.sendMessage(1);
	}
}
