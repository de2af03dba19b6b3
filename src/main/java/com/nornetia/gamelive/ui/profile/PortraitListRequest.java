/*
 * Fetches the portrait list for EditPortraitActivity and hands off to the activity's message
 * handler.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.StringPair;
import com.nornetia.gamelive.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

final class PortraitListRequest extends BaseRequest
{
  final EditPortraitActivity activity;

  PortraitListRequest(EditPortraitActivity portraitActivity, String url, CacheEntry cacheEntry)
  {
    super(portraitActivity, url, cacheEntry);
    activity = portraitActivity;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    // The old list is emptied, then allItems is pointed at the parsed data array of StringPair
    // entries.
    activity.allItems.clear();
    activity.allItems = ((ArrayList)JsonUtil.parseList(map.get("data").toString(), StringPair.class));
    // Message 900067 makes the activity start downloads for missing portrait files, after which it
    // posts message 1.
    EditPortraitActivity.postMessage(activity, 900067);
  }
}
