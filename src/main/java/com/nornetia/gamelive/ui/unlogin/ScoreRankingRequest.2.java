/*
 * Replaces ScoreRankingActivity's rankings with the RankingItem entries parsed from the response's
 * "data" field, then asks the activity to refresh.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.RankingItem;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class ScoreRankingRequest extends BaseRequest
{
  final ScoreRankingActivity activity;

  ScoreRankingRequest(ScoreRankingActivity activity, String url, CacheEntry cacheEntry)
  {
    super(activity, url, cacheEntry);
    this.activity = activity;
  }

  @Override
  protected final void onSuccess(Map json)
  {
    // Clearing first empties the old list object too, so any other reference to it sees no
    // rankings.
    this.activity.rankings.clear();
    this.activity.rankings = ((ArrayList)JsonUtil.parseList(json.get("data").toString(), RankingItem.class));
    ScoreRankingActivity.refresh(this.activity);
  }
}
