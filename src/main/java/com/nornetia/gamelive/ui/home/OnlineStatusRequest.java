/*
 * Last link of the friend chain. On success it parses the response's "data" field into
 * StringTriple statuses and passes them to FriendStatusCache.init, together with the friend list
 * handed over by FriendListRequest. The HomeActivity comes from the parent request's own parent.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.StringTriple;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.util.FriendStatusCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OnlineStatusRequest extends BaseRequest
{

    OnlineStatusRequest(FriendListRequest friendlistrequest, String url, CacheEntry cacheentry, List list)
    {
        super(friendlistrequest.parent.activity, url, cacheentry);
        parent = friendlistrequest;
        friends = list;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        ArrayList statuses = (ArrayList)JsonUtil.parseList(map.get("data").toString(), StringTriple.class);
        FriendStatusCache.init(friends, statuses);
    }

    final FriendListRequest parent;
    final List friends;
}
