/*
 * Stores the fetched detail as the activity's appInfo, then posts message 2 so DetailHandler fills
 * the views on the handler's thread.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Message;

import com.quararex.sdw.woa.recommend.callback.ResultCallback;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;

import java.util.Map;

final class DetailDataCallback extends ResultCallback
{

    DetailDataCallback(SoftWareDetailActivity softwaredetailactivity)
    {
        super();
        this.activity = softwaredetailactivity;
    }

    public final void onResult(Map map)
    {
        this.activity.appInfo = (SoftWareDetail)map.get("softDetail");
        Message message = new Message();
        message.what = 2;
        // With no handler the message is dropped, but appInfo stays set.
        if (this.activity.handler != null)
            this.activity.handler.sendMessage(message);
    }

    final SoftWareDetailActivity activity;
}
