/*
 * Second step of the home load, started by HomeInfoRequest. It parses the friend list and, when
 * that list is not empty, submits an OnlineStatusRequest for all of the friends' ids. In every
 * case it then asks the parent's activity to load the game feed from page 1, so an empty friend
 * list does not stop the feed from loading.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FriendListRequest extends BaseRequest
{

    FriendListRequest(HomeInfoRequest homeinforequest, String url, CacheEntry cacheentry)
    {
        super(homeinforequest.activity, url, cacheentry);
        parent = homeinforequest;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        List list = (ArrayList)JsonUtil.parseList(map.get("data").toString(), FriendInfo.class);
        if(list.size() > 0)
        {
            String userIds = "";
            // Ids are joined with a comma before every id except the first, so 5, 8 and 13 give
            // "5,8,13", which is then added to the isonline query.
            for(Iterator iterator = list.iterator(); iterator.hasNext(); userIds = (new StringBuilder()).append(userIds).append(((FriendInfo)iterator.next()).getUserId()).toString())
                if(userIds != "")
                    userIds = (new StringBuilder()).append(userIds).append(",").toString();

            StringBuilder stringbuilder = (new StringBuilder()).append("http://api.play.example/status.php?action=isonline&userid=");
            CacheEntry cacheentry = CacheEntry.createDefault();
            // The parsed friend list travels with the status request so that the statuses can be
            // stored together with it.
            HomeActivity.submitTask(new OnlineStatusRequest(this, stringbuilder.append(userIds).toString(), cacheentry, list));
        }
        parent.activity.loadGameFeeds(1);
    }

    final HomeInfoRequest parent;
}
