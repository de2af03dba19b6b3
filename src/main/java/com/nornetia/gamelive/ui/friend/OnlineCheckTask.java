/*
 * First half of a two-request lookup on the find-by-name screen: the parsed game entries are
 * stored in the activity's friendList, then IsOnlineTask queries online status for the single user
 * id kept here.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

final class OnlineCheckTask extends BaseRequest {

    final FindfriendByNameActivity activity;
    final String userId;

    OnlineCheckTask(FindfriendByNameActivity activity, String url, CacheEntry cacheEntry, String userId) {
        super(activity, url, cacheEntry);
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        activity.friendList = (ArrayList<GameInfo>) JsonUtil.parseList(dataMap.get("data").toString(), GameInfo.class);
        // The nested request is sent only after the game list has been stored.
        activity.sendRequest(new IsOnlineTask(this,
                "http://api.socialgame.example/status.php?action=isonline&userid=" + userId,
                CacheEntry.createDefault()));
    }

}
