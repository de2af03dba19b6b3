/*
 * Last step of the find-by-name online lookup started by OnlineCheckTask: on success it only tells
 * the screen that online status has loaded, without reading the reply.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;

final class IsOnlineTask extends BaseRequest {

    final OnlineCheckTask parent;

    IsOnlineTask(OnlineCheckTask parent, String url, CacheEntry cacheEntry) {
        super(parent.activity, url, cacheEntry);
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        parent.activity.onOnlineStatusLoaded();
    }

}
