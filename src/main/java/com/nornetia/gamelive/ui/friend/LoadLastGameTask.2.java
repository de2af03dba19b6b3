/*
 * Second step of the friend-list load chain: LoadUsersTask supplies the comma-joined friend ids,
 * this task stores each friend's last game on UsersActivity, then starts LoadUsersOnlineTask for
 * the same ids.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

final class LoadLastGameTask extends BaseRequest {

    final LoadUsersTask parent;
    final String userIds;

    LoadLastGameTask(LoadUsersTask parent, String url, CacheEntry cacheEntry, String userIds) {
        super(parent.activity, url, cacheEntry);
        this.parent = parent;
        this.userIds = userIds;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        parent.activity.gameInfos = (ArrayList<GameInfo>) JsonUtil.parseList(dataMap.get("data").toString(), GameInfo.class);
        // Reuses the stored id string, so the status query covers exactly the friends loaded in
        // the first step.
        parent.activity.startRequest(new LoadUsersOnlineTask(this,
                "http://api.socialgame.example/status.php?action=isonline&userid=" + userIds,
                CacheEntry.createDefault()));
    }

}
