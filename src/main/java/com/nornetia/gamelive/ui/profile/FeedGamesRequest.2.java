/*
 * Receives one page of the games feed, appends its rows to the activity's adapter list, records
 * whether another page may exist, then calls back into ProfileActivity.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.FeedItem;
import com.nornetia.gamelive.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

final class FeedGamesRequest extends BaseRequest
{
  final ProfileActivity activity;

  FeedGamesRequest(ProfileActivity profileActivity, String url, CacheEntry cacheEntry)
  {
    super(profileActivity, url, cacheEntry);
    activity = profileActivity;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    activity.gameFeeds.clear();
    // gameFeeds now holds only this page; earlier pages stay in adapterItems, which is appended
    // to, never reset here.
    activity.gameFeeds = ((ArrayList)JsonUtil.parseList(map.get("data").toString(), FeedItem.class));
    if (!activity.gameFeeds.isEmpty())
      activity.adapterItems.addAll(activity.gameFeeds);
    // a full page means more feeds may follow
    if (activity.gameFeeds.size() >= 10)
      activity.hasMoreGameFeeds = true;
    else
      activity.hasMoreGameFeeds = false;
    // By this point the flag is set: a reply of 10 rows leaves it true, one of 7 makes it false.
    ProfileActivity.access$7200(activity);
  }
}
