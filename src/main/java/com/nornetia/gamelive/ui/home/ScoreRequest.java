/*
 * Works out HomeActivity's unread total from a fresh profile. It resets unreadCount to 0, adds the
 * message, request and notice counts, and then asks the activity to show the total.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

import java.util.Map;

final class ScoreRequest extends BaseRequest
{

    ScoreRequest(HomeActivity homeactivity, String url)
    {
        super(homeactivity, url);
        activity = homeactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        ProfileInfo profileinfo = (ProfileInfo)JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class);
        // Resetting first keeps repeated responses from adding onto an old total. Example: counts
        // "2", "x" and "5" give 7.
        activity.unreadCount = 0;
        // counts that are not numbers are skipped
        try
        {
            activity.unreadCount += Integer.parseInt(profileinfo.getMessageCount());
        }
        catch(NumberFormatException numberformatexception) { }
        try
        {
            activity.unreadCount += Integer.parseInt(profileinfo.getRequestCount());
        }
        catch(NumberFormatException numberformatexception) { }
        try
        {
            activity.unreadCount += Integer.parseInt(profileinfo.getNoticeCount());
        }
        catch(NumberFormatException numberformatexception) { }
        activity.showUnreadCount();
    }

    final HomeActivity activity;
}
