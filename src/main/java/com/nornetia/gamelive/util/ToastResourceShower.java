/*
 * Runnable posted by ToastResourcePoster that reads the poster's context, resource id and duration
 * and shows the toast when the handler runs it.
 */
package com.nornetia.gamelive.util;

import android.widget.Toast;

final class ToastResourceShower implements Runnable
{
    final ToastResourcePoster poster;

    ToastResourceShower(ToastResourcePoster toastresourceposter)
    {
        poster = toastresourceposter;
    }

    public final void run()
    {
        Toast.makeText(poster.context, poster.resourceId, poster.duration)
                .show();
    }
}
