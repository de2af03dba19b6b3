/*
 * Loads a user list for the find-by-name screen: the data field of the reply is parsed into
 * ProfileInfo entries that replace the screen's search results, after which the screen is told the
 * list is ready.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

final class FindfriendByNameListTask extends BaseRequest {

    final FindfriendByNameActivity activity;

    FindfriendByNameListTask(FindfriendByNameActivity activity, String url) {
        super(activity, url);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        activity.searchResults.clear();
        activity.searchResults = (ArrayList<ProfileInfo>) JsonUtil.parseList(dataMap.get("data").toString(), ProfileInfo.class);
        activity.onUserListLoaded();
    }

}
