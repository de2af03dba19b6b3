/*
 * Runnable that shows a toast with the text and duration held by its ToastTextPoster, on the
 * thread that runs it.
 */
package com.nornetia.gamelive.util;

import android.widget.Toast;

final class ToastTextShower implements Runnable
{
    final ToastTextPoster poster;

    ToastTextShower(ToastTextPoster poster)
    {
        this.poster = poster;
    }

    public final void run()
    {
        Toast.makeText(poster.context, poster.text, poster.duration).show();
    }
}
