/*
 * Runnable that, when run on any thread, wraps itself in a ToastResourceShower and posts it to
 * ToastHelper.mainHandler, so the resource toast is shown on that handler's thread.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.widget.Toast;

final class ToastResourcePoster implements Runnable
{
    final int     resourceId;
    final Context context;
    final int     duration;

    ToastResourcePoster(Context context, int resourceId)
    {
        this.context = context;
        this.resourceId = resourceId;
        // Duration is always the short length, since this constructor takes no duration.
        this.duration = Toast.LENGTH_SHORT;
    }

    public final void run()
    {
        ToastHelper.mainHandler.post(new ToastResourceShower(this));
    }
}
