/*
 * HTTP task for a friend list. The response's data entry is parsed as JSON FriendInfo records, and
 * each record is copied into a fresh UserDataFetcher typed as ProfileRequest. The resulting list
 * goes to onListLoaded. A failed request, or a parse that returns null, goes to onFailure.
 */
package com.nornetia.gamelive.request;

import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.achievement.UserDataFetcher;
import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.data.callback.ArrayCallback;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StatListRequest extends HttpRequestTask {

    final ArrayCallback callback;

    StatListRequest(String url, ArrayCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onFailure();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected final void onSuccess(Map map) {
        // Parses the string form of the data entry; a null result leads to onFailure rather than
        // an empty list.
        List<FriendInfo> friendInfoList = (ArrayList<FriendInfo>) JsonUtil.parseList(map.get("data").toString(), FriendInfo.class);
        List<ProfileRequest> friendTask;
        if (friendInfoList == null) {
            friendTask = null;
        } else {
            // Sized to the record count. Zero records give an empty list, which is still passed to
            // onListLoaded.
            friendTask = new ArrayList<>(friendInfoList.size());
            for (FriendInfo friendInfo : friendInfoList) {
                // Each friend gets its own fetcher object, with sid, uid, nick, avatar, level and
                // ext copied across.
                ProfileRequest profileRequest = new UserDataFetcher();
                profileRequest.sid = friendInfo.getSid();
                profileRequest.uid = friendInfo.getUid();
                profileRequest.nick = friendInfo.getNick();
                profileRequest.avatar = friendInfo.getAvatar();
                profileRequest.level = friendInfo.getLevel();
                profileRequest.ext = friendInfo.getExt();
                friendTask.add(profileRequest);
            }
        }
        if (friendTask != null)
            callback.onListLoaded(friendTask);
        else
            callback.onFailure();

    }
}
