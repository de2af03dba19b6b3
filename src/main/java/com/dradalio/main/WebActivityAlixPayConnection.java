/*
 * Connection callbacks for the payment service bound by WebActivity. On connect it stores the
 * service interface and, holding the activity's counter lock, wakes one thread waiting in
 * WebActivityAlixPayRunnable. On disconnect it clears the interface.
 */
package com.dradalio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class WebActivityAlixPayConnection implements ServiceConnection {
	private WebActivity activity;

	WebActivityAlixPayConnection(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName,
			IBinder iBinder) {
		synchronized (activity.counter) {
			activity.mIAlixPay = IAlixPay.Stub.asInterface(iBinder);
			activity.counter.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		activity.mIAlixPay = null;
	}
}
