/*
 * Main-thread side of AppDetailTask. Message 5 from the worker shows a short toast with a fixed
 * message using the task's application context; other codes do nothing extra.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DetailHandler extends Handler
{

    DetailHandler(AppDetailTask appdetailtask)
    {
        super();
        task = appdetailtask;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 5:
            Toast.makeText(task.context, "\u83B7\u53D6\u7F51\u7EDC\u6570\u636E\u5931\u8D25", Toast.LENGTH_SHORT).show();
            break;
        }
        super.handleMessage(message);
    }

    final AppDetailTask task;
}
