/*
 * Callback for the detail request. It stores the "softDetail" entry of the result map as the
 * activity's appInfo, then sends message 2 so the handler renders it.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Message;

import com.quararex.sdw.woa.recommend.bin.SoftWare;
import com.quararex.sdw.woa.recommend.callback.CallBack;

import java.util.Map;

class SoftWareDetailActivity$2 extends CallBack
{
    public void doCallBack(Map<String, Object> map)
    {
        activity.appInfo = (SoftWare)map.get("softDetail");
		Message msg = new Message();
		msg.what = 2;
		// The message is skipped when the activity has no handler, while appInfo is still set.
		if (activity.handler != null)
			activity.handler.sendMessage(msg);
    }

    SoftWareDetailActivity$2(SoftWareDetailActivity softwaredetailactivity)
    {
        super();
        activity=softwaredetailactivity;
    }

    final SoftWareDetailActivity activity;
}
