/*
 * Connection callbacks for the payment service bound by WebLayout. On connect it stores the
 * service interface and, holding the layout's counter lock, wakes one thread waiting in
 * WebLayoutAlixPayRunnable. On disconnect it clears the interface.
 */
package com.dradalio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class WebLayoutAlixPayConnection implements ServiceConnection {
	private WebLayout layout;

	WebLayoutAlixPayConnection(WebLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		synchronized (layout.counter) {
			layout.mIAlixPay = IAlixPay.Stub.asInterface(iBinder);
			layout.counter.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		layout.mIAlixPay = null;
	}
}
