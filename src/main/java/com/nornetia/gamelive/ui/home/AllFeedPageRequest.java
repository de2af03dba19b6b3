/*
 * Adds one page of the "all" feed to HomeActivity. The parsed FeedItem page replaces allFeeds, is
 * appended to the shared feedEntries and sets hasMoreAll; the footer is then updated and message 1
 * sent.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FeedItem;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class AllFeedPageRequest extends BaseRequest
{

    AllFeedPageRequest(HomeActivity homeactivity, String url, CacheEntry cacheentry)
    {
        super(homeactivity, url, cacheentry);
        activity = homeactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.allFeeds.clear();
        activity.allFeeds = (ArrayList)JsonUtil.parseList(map.get("data").toString(), FeedItem.class);
        if(!activity.allFeeds.isEmpty())
            activity.feedEntries.addAll(activity.allFeeds);
        // A page of 10 or more items means another page may follow. A page of 7 turns hasMoreAll
        // off, and HomeClickListener then stops paging the all feed.
        if(activity.allFeeds.size() >= 10)
            activity.hasMoreAll = true;
        else
            activity.hasMoreAll = false;
        activity.updateFooter();
        activity.sendMessage(1);
    }

    final HomeActivity activity;
}
