/*
 * Same parsing as the list task but for a cached request: the constructor forwards a CacheEntry to
 * BaseRequest, and a successful reply replaces the screen's search results with parsed ProfileInfo
 * entries before onSearchListLoaded is called.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.cache.CacheEntry;

final class FindfriendByNameSearchTask extends BaseRequest {

    final FindfriendByNameActivity activity;

    FindfriendByNameSearchTask(FindfriendByNameActivity activity, String url, CacheEntry cacheEntry) {
        super(activity, url, cacheEntry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        activity.searchResults.clear();
        activity.searchResults = (ArrayList<ProfileInfo>) JsonUtil.parseList(dataMap.get("data").toString(), ProfileInfo.class);
        activity.onSearchListLoaded();
    }

}
