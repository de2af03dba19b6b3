/*
 * On success, replaces the GameRecommendActivity's friends with the FriendInfo list parsed from
 * the response's "data" field. It then calls access$4600 and access$4700 on the activity, in that
 * order.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class RecommendRefreshRequest extends BaseRequest
{

    RecommendRefreshRequest(GameRecommendActivity gamerecommendactivity, String s, CacheEntry cacheentry)
    {
        super(gamerecommendactivity, s, cacheentry);
        activity = gamerecommendactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        // The old list is emptied before the field points at the new one, so any code still
        // holding the old list sees it empty.
        activity.friends.clear();
        activity.friends = (ArrayList)JsonUtil.parseList(map.get("data").toString(), FriendInfo.class);
        GameRecommendActivity.access$4600(activity);
        GameRecommendActivity.access$4700(activity);
    }

    final GameRecommendActivity activity;
}
