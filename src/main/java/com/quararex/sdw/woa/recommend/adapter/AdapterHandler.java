/*
 * Message handler tied to one SoftListAdapter. It is handed to downloads as their handler and
 * passes every message on unchanged.
 */
package com.quararex.sdw.woa.recommend.adapter;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler
{

    AdapterHandler(SoftListAdapter softlistadapter)
    {
        super();
        adapter = softlistadapter;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
    }

    final SoftListAdapter adapter;
}
