/*
 * Request callback whose success makes the activity search the nearby users again for its current
 * zoom level, with the location-prompt flag off.
 */
package com.nornetia.gamelive.ui.lbs;

import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

class LocationMapActivity$3 extends BaseActivity.Request {
    
    final LocationMapActivity activity;
    
    LocationMapActivity$3(LocationMapActivity locationmapactivity, String url, String method, ArrayList formparams) {
        locationmapactivity.super(url, method, formparams);
        this.activity = locationmapactivity;
    }
    
    @Override
    protected void onSuccess(Map<?, ?> map) {
        LocationMapActivity.reloadUsers(this.activity);
    }
}
