/*
 * Turns the games-list response for MoreGamesActivity into Game objects and hands them to the
 * activity.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class MoreGamesRequest extends BaseActivity.Request {
  final MoreGamesActivity activity;
	MoreGamesRequest(MoreGamesActivity activity, String url, CacheEntry cacheEntry) {
	  activity.super(url, cacheEntry);
	    this.activity = activity;
	  }

	  @Override
	  protected void onSuccess(Map<?, ?> map)
	  {
		  // The old list is cleared first, then replaced by a new list bound from the data field,
		  // and message 1 is sent only after that.
		  MoreGamesActivity.getItems(activity).clear();
		  MoreGamesActivity.setItems(activity, (ArrayList)JsonUtils.bindDataList(map.get("data"), Game.class));
		  MoreGamesActivity.sendMessage(activity, 1);
	  }
}
