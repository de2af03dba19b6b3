/*
 * Each call starts a new thread running a poster built from the context and either a resource int
 * or a message with a duration value. showShortToast passes Toast.LENGTH_SHORT, where
 * showDelayedToast passes 3000.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastHelper {
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(Context context, int resource) {
		Thread thread = new Thread(new ToastResourcePoster(context, resource));
		thread.start();
	}

	public static void showShortToast(Context context, String msg) {
		Thread t1 = new Thread(new ToastTextPoster(context, msg,
				Toast.LENGTH_SHORT));
		t1.start();
	}

	public static void showDelayedToast(Context context, String msg) {
		Thread t1 = new Thread(new ToastTextPoster(context, msg, 3000));
		t1.start();
	}
}
