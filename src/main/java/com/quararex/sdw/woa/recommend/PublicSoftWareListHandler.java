/*
 * Handler for PublicSoftWareListActivity. Message 1 hides the loading view and sets a
 * SoftListAdapter over the list cached in RecommendConstants.softCache under the activity's
 * category string. Any other code goes only to the base Handler.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.sdw.woa.recommend.adapter.SoftListAdapter;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.List;

final class PublicSoftWareListHandler extends Handler
{
    public final void handleMessage(Message message) { 
        switch (message.what) { 
            case 1: {
            	activity.loadingView.setVisibility(View.GONE);
    			// The cache is read when the message is handled, so the adapter gets whatever list
    			// is cached for the category at that moment.
    			activity.listView.setAdapter(new SoftListAdapter(activity.category,activity,(List)RecommendConstants.softCache.get(""+activity.category)));
                break;
            }
        }
        super.handleMessage(message);
    }
    PublicSoftWareListHandler(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        super();
        activity=publicsoftwarelistactivity;
    }

    final PublicSoftWareListActivity activity;
}
