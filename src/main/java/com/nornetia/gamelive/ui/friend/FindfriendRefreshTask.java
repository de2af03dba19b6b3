/*
 * Request whose outcome is only reported back: the constructor passes a cache key and the ids of
 * views to show as loading, and success or failure goes to the matching static notifier on
 * FindfriendActivity.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class FindfriendRefreshTask extends BaseRequest {

    final FindfriendActivity activity;

    FindfriendRefreshTask(FindfriendActivity activity, String url, String cacheKey,
                          ArrayList loadingViewIds) {
        super(activity, url, cacheKey, loadingViewIds);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        FindfriendActivity.notifySendSuccess(activity);
    }

    @Override
    protected final void onFailure(Map dataMap) {
        FindfriendActivity.notifySendFailure(activity);
    }

}
