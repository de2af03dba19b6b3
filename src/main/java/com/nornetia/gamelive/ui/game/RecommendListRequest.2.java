/*
 * On success, parses the response's "data" field into FriendInfo objects, stores them as the
 * GameRecommendActivity's installedUsers and then calls access$4400 on the activity. Unlike the
 * other requests here, it is built without a CacheEntry.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendInfo;

import java.util.ArrayList;
import java.util.Map;

final class RecommendListRequest extends BaseRequest
{

    RecommendListRequest(GameRecommendActivity gamerecommendactivity, String s)
    {
        super(gamerecommendactivity, s);
        activity = gamerecommendactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.installedUsers = (ArrayList)JsonUtil.parseList(map.get("data").toString(), FriendInfo.class);
        GameRecommendActivity.access$4400(activity);
    }

    final GameRecommendActivity activity;
}
