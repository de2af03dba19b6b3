/*
 * Computes the message badge total for the friends screen by summing the invitation, ranking and
 * message counts from the user's profile, then displays it.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

final class LoadUserStatsTask extends BaseRequest {

    final UsersActivity activity;

    LoadUserStatsTask(UsersActivity activity, String url) {
        super(activity, url);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Map dataMap) {
        ProfileInfo profileInfo = (ProfileInfo) JsonUtil.parseObject(dataMap.get("data").toString(), ProfileInfo.class);
        // Resetting first keeps a repeated load from adding onto an older total.
        activity.resetMessageCount();
        // non-numeric counts are skipped
        try {
            // Each count arrives as a string: counts "2", "x" and "3" give a total of 5; a null
            // count also throws NumberFormatException and is skipped.
            activity.messageCount += Integer.parseInt(profileInfo.getInviteCount());
        } catch (NumberFormatException e) {
        }
        try {
            activity.messageCount += Integer.parseInt(profileInfo.getRankCount());
        } catch (NumberFormatException e) {
        }
        try {
            activity.messageCount += Integer.parseInt(profileInfo.getMessageCount());
        } catch (NumberFormatException e) {
        }
        activity.showMessageCount();
    }

}
