/*
 * Text version of the resource poster: running it posts a ToastTextShower to
 * ToastHelper.mainHandler, carrying the caller's context, text and duration.
 */
package com.nornetia.gamelive.util;

import android.content.Context;

final class ToastTextPoster implements Runnable
{
    final Context context;
    final String  text;
    final int     duration;

    ToastTextPoster(Context context, String text, int duration)
    {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public final void run()
    {
        ToastHelper.mainHandler.post(new ToastTextShower(this));
    }
}
