/*
 * Callback for the nearby-user search: it replaces the activity's mEntries with the Lbsuser list
 * bound from the response's "data". When that list is not empty, it posts message 10002 so the
 * markers are rebuilt.
 */
package com.nornetia.gamelive.ui.lbs;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Lbsuser;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LocationMapActivity$4 extends BaseActivity.Request {
    
    final LocationMapActivity activity;
    final boolean openLocationPrompt;
    
    LocationMapActivity$4(LocationMapActivity locationmapactivity, String url, String method, ArrayList formparams, boolean openLocationPrompt) {
        locationmapactivity.super(url, method, formparams);
        activity = locationmapactivity;
        this.openLocationPrompt = openLocationPrompt;
    }
    
    @Override
    protected void onSuccess(Map<?, ?> map) { 
        activity.mEntries.clear();
        activity.mEntries = (ArrayList) JsonUtils.bindDataList(
                map.get("data"), Lbsuser.class);
         
        // An empty result posts nothing, whatever the prompt flag, so the markers already drawn
        // are left in place.
        if (openLocationPrompt && activity.mEntries.size() == 0) {
            // nothing here
        } else if (activity.mEntries.size() > 0) { 
            LocationMapActivity.postShowUsers(activity);
        } 
    }
}
