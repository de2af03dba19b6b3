/*
 * Computes the group screen's badge number as the sum of the profile's notice, push and invite
 * counts, then updates the badge.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

import java.util.Map;

final class GroupStatsTask  extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
         ProfileInfo profile = (ProfileInfo) JsonUtil.parseObject(map.get("data").toString(),
                                               ProfileInfo.class);
        // The count is reset first so the sum replaces the earlier total rather than adding to it.
        GameGroupActivity.clearBadgeCount(activity);
        // Each count is parsed separately, and a value that is not a number, including null, adds
        // nothing: "2", "" and "3" give 5.
        try {
            activity.badgeCount += Integer.parseInt(profile.getNoticeCount());
        } catch (NumberFormatException e) {
        }
             
        try {
            activity.badgeCount += Integer.parseInt(profile.getPushCount());
        } catch (NumberFormatException e) {
        }
        
        try {
            activity.badgeCount += Integer.parseInt(profile.getInviteCount());
        } catch (NumberFormatException e) {
        }
        
        GameGroupActivity.updateBadge(activity);
    }

     final GameGroupActivity activity;

    GroupStatsTask(GameGroupActivity gamegroupactivity, String url) {
        super(gamegroupactivity, url);
        activity = gamegroupactivity;
    }
}
