/*
 * Open-button handler for the no-location dialog: it asks LBSUtil to open the device location
 * settings, passing 0, and then dismisses the dialog it was created with.
 */
package com.nornetia.gamelive.ui.lbs;

import android.view.View;

import com.nornetia.gamelive.util.LBSUtil;

class LocationMapActivity$5 implements android.view.View.OnClickListener {
    
    final LocationMapActivity activity;
    final NoLocationServiceDialog dialog;
    
    LocationMapActivity$5(LocationMapActivity locationmapactivity, NoLocationServiceDialog nolocationservicedialog) {
        activity = locationmapactivity;
        dialog = nolocationservicedialog;
    }
    
    @Override
    public void onClick(View v) {
		LBSUtil.openLocationSetting(this.activity, 0);
		this.dialog.dismiss();
	}

}
