/*
 * Signals that a list load finished by posting message 1 to the list activity's handler; the
 * result map is not read, and handler must be set before a result arrives.
 */
package com.quararex.sdw.woa.recommend;

import android.os.Message;

import com.quararex.sdw.woa.recommend.callback.ResultCallback;

import java.util.Map;

final class ListLoadCallback extends ResultCallback
{

    ListLoadCallback(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        super();
        this.activity = publicsoftwarelistactivity;
    }

    public final void onResult(Map map)
    {
        Message message = new Message();
        message.what = 1;
        this.activity.handler.sendMessage(message);
    }

    final PublicSoftWareListActivity activity;
}
