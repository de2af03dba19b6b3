/*
 * Final step of the friend-list load chain, reaching UsersActivity through LoadLastGameTask and
 * LoadUsersTask. It stores the parsed online flags, lets the activity apply them to the friends,
 * sorts the friends with FriendComparator and then shows the list.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.comparator.FriendComparator;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.StringTriple;
import com.nornetia.gamelive.cache.CacheEntry;

final class LoadUsersOnlineTask extends BaseRequest {

    final LoadLastGameTask parent;

    LoadUsersOnlineTask(LoadLastGameTask parent, String url, CacheEntry cacheEntry) {
        super(parent.parent.activity, url, cacheEntry);
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        parent.parent.activity.friendFlags = (ArrayList<StringTriple>) JsonUtil.parseList(dataMap.get("data").toString(), StringTriple.class);
        parent.parent.activity.applyFriendStatus();
        Collections.sort(parent.parent.activity.friends, new FriendComparator());
        // The list is shown only after sorting, so it appears in its final order.
        parent.parent.activity.showFriendList();
        parent.parent.activity.onFriendListShown();
    }

}
