/*
 * Callback that ignores its result map and sends message 1 to the activity's handler, which then
 * hides the loading view and shows the list for the category.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Message;

import com.quararex.sdw.woa.recommend.callback.CallBack;

import java.util.Map;

class PublicSoftWareListActivity$3 extends CallBack
{
    public void doCallBack(Map<String, Object> map)
    {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
    }
    PublicSoftWareListActivity$3(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        super();
        activity=publicsoftwarelistactivity;
    }

    final PublicSoftWareListActivity activity;
}
