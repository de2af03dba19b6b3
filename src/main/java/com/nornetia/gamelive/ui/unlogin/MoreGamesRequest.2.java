/*
 * Replaces MoreGamesActivity's game list with the GameInfo entries parsed from the response's
 * "data" field, then asks the activity to refresh.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class MoreGamesRequest extends BaseRequest
{
  final MoreGamesActivity activity;

  MoreGamesRequest(MoreGamesActivity activity, String url, CacheEntry cacheEntry)
  {
    super(activity, url, cacheEntry);
    this.activity = activity;
  }

  @Override
  protected final void onSuccess(Map json)
  {
    // Clearing before reassigning empties the old list object itself, not just the field.
    this.activity.games.clear();
    this.activity.games = ((ArrayList)JsonUtil.parseList(json.get("data").toString(), GameInfo.class));
    MoreGamesActivity.refresh(this.activity);
  }
}
