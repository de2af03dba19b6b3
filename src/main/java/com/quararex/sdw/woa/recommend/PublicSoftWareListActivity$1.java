/*
 * Handler that, on message 1, hides the loading view and sets a SoftWareListAdapter over the list
 * that Constants.listCategorys holds for the activity's category string. Other codes go only to
 * the base Handler.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.sdw.woa.recommend.util.Constants;
import com.quararex.sdw.woa.recommend.view.SoftWareListAdapter;

class PublicSoftWareListActivity$1 extends Handler
{
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingView.setVisibility(View.GONE);
			SoftWareListAdapter softadapter = new SoftWareListAdapter(activity.category,activity,Constants.listCategorys.get(""+activity.category));
			activity.listView.setAdapter(softadapter);
			break;
		default:
			break;
		}
		// Base Handler.handleMessage is empty, so this call adds no behavior.
		super.handleMessage(msg);
	}
    PublicSoftWareListActivity$1(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        super();
        activity=publicsoftwarelistactivity;
    }

    final PublicSoftWareListActivity activity;
}
