/*
 * Handles the reply to a keyword search from the find-by-name screen: results replace the screen's
 * search list, an empty result triggers a short not-found toast, and onKeywordSearchDone runs in
 * either case.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class SearchUsersTask extends BaseRequest {

    final FindfriendByNameClickListener parent;

    SearchUsersTask(FindfriendByNameClickListener parent, String url) {
        super(parent.activity, url);
        this.parent = parent;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        // 查找到的好友
        parent.activity.searchResults.clear();
        parent.activity.searchResults = (ArrayList<ProfileInfo>) JsonUtil.parseList(dataMap.get("data").toString(), ProfileInfo.class);
        if (parent.activity.searchResults.isEmpty()) { // 未找到好友
            // The string is resolved here because this toast helper is called with text, not a
            // resource id.
            ToastHelper.showShortToast(parent.activity, parent.activity.getResources()
                    .getString(R.string.gl_findnofriend));
        }
        parent.activity.onKeywordSearchDone();
    }

}
