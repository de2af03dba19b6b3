/*
 * Callback for the unread-count request: it binds the response's "data" object to a Profile, adds
 * its message, system-notice and friend-invite counts into the activity's unreadCount, then posts
 * message 1 to the activity.
 */
package com.nornetia.gamelive.ui.lbs;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class LocationMapActivity$2 extends BaseActivity.Request {
    
    final LocationMapActivity activity;
    
    LocationMapActivity$2(LocationMapActivity locationmapactivity, String url) {
        locationmapactivity.super(url);
        this.activity = locationmapactivity;
    }
    
    @Override
    protected void onSuccess(Map<?, ?> map) {
        Profile msgNumProfile = JsonUtils.bindData(map.get("data"),
                Profile.class); 

        // Reset first so a repeated response replaces the total rather than adding to it; each
        // count that is null or not an integer is skipped, so "3", "x" and "2" give 5.
        this.activity.unreadCount = 0; 
        try {
            int num = Integer.parseInt(msgNumProfile.getMsgcount());
            this.activity.unreadCount += num;
        } catch (NumberFormatException e) { 
        }
        try {
            int num = Integer.parseInt(msgNumProfile.getSysnoticenum());
            this.activity.unreadCount += num;
        } catch (NumberFormatException e) { 
        }
        try {  
            int num = Integer.parseInt(msgNumProfile.getFriendinvitenum());
            this.activity.unreadCount += num;
        } catch (NumberFormatException e) { 
        }
        LocationMapActivity.postUnreadCountUpdate(this.activity);
    }
}
