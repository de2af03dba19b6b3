/*
 * Binds the data field of the leaderboard response to Ranking objects and installs them as
 * ScoreRankingActivity's entries.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class ScoreRankingRequest extends BaseActivity.Request
{
  final ScoreRankingActivity activity;

  ScoreRankingRequest(ScoreRankingActivity activity, String url, CacheEntry cacheEntry)
  {
    // Request is an inner class of BaseActivity, so the enclosing activity is passed with a
    // qualified super call.
    activity.super(url, cacheEntry);
    this.activity = activity;
  }

  @Override
  protected void onSuccess(Map<?, ?> map)
  {
	  // The old list is cleared before the new one is set, and message 1 is sent only after the
	  // new list is in place.
	  ScoreRankingActivity.getItems(activity).clear();
	  ScoreRankingActivity.setItems(activity, (ArrayList)JsonUtils.bindDataList(map.get("data"), Ranking.class));
	  ScoreRankingActivity.sendMessage(activity, 1);
  }
}
