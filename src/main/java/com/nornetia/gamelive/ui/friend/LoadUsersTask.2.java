/*
 * First step of loading a user's friend list: the parsed friends replace UsersActivity.friends.
 * When any exist their ids are joined and LoadLastGameTask continues the chain; otherwise the
 * empty state is shown, with a guide for the user's own list or a toast for someone else's.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class LoadUsersTask extends BaseRequest {

    final UsersActivity activity;

    LoadUsersTask(UsersActivity activity, String url, CacheEntry cacheEntry) {
        super(activity, url, cacheEntry);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        activity.friends.clear();
        activity.friends = (ArrayList<FriendInfo>) JsonUtil.parseList(dataMap.get("data").toString(), FriendInfo.class);
        if (activity.friends.size() > 0) {
            // Builds a comma-separated id list: friends with ids 7 and 9 give "7,9". The reference
            // check against the empty literal is false only before the first id is added, so no
            // leading comma appears.
            String friendIds = "";
            for (FriendInfo friend : activity.friends) {
                if (friendIds != "") {
                    friendIds += ",";
                }
                friendIds += friend.getId();
            }
            activity.startRequest(new LoadLastGameTask(this,
                    "http://api.socialgame.example/usergame.php?action=userlastgame&userids=" + friendIds,
                    CacheEntry.createDefault(), friendIds));
        } else {
            activity.showEmptyState();
            // 是否是自己的好友列表
            if (GameLiveCore.getUserId().equals(activity.profileUserId)) { // 自己
                activity.showOwnEmptyGuide();
            } else { // 别人
                ToastHelper.showToast(activity, R.string.gl_friend_no_friend);
            }
        }
    }

}
