/*
 * Runs one payment on a background thread for WebLayout. It waits on the layout's counter lock
 * until the payment interface is set, then calls Pay and hands the result to the registered
 * callback, if any. It unbinds through the same context that bound the service and clears the
 * interface, so the next payment binds again.
 */
package com.dradalio.main;

import android.content.Context;

final class WebLayoutAlixPayRunnable implements Runnable {
	private WebLayoutViewClient client;
	private final String orderInfo;
	private final Context context;
	WebLayoutAlixPayRunnable(WebLayoutViewClient client, String orderInfo,
			Context context) {
		this.client = client;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			synchronized (client.layout.counter) {
				if (client.layout.mIAlixPay == null) {
					// wait releases the lock, letting onServiceConnected enter, set the interface
					// and notify.
					client.layout.counter.wait();
				}
				client.layout.counter.notifyAll();
			}
			if (client.layout.mIAlixPay != null) {
				String strRet = client.layout.mIAlixPay.Pay(orderInfo);
				if (AppConnect.callback != null) {

					AppConnect.callback.returnIAlixPay(strRet);

				}
			}
			context.unbindService(client.layout.mIAlixPayConnection);
			client.layout.mIAlixPay = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
