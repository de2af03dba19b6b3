/*
 * Shows toasts from any thread: each call starts a thread that posts the toast to a handler on the
 * main looper, where Toast.makeText runs. The two-argument forms use Toast.LENGTH_SHORT, and the
 * int msg forms take a string resource id.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showMessage(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Posting to the main-looper handler makes the toast on the main thread, which has
				// the Looper a Toast needs; the extra thread does nothing but this post.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(act, msg, len).show();
					}
				});
			}
		});
		thread.start();
	}

	public static void showMessage(final Context act, final int msg, final int len) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(act, msg, len).show();
					}
				});
			}
		});
		thread.start();
	}
}
