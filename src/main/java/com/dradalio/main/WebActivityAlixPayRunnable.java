/*
 * Runs one payment on a background thread. It waits on the activity's counter lock until the
 * connection callback has set the payment interface, then calls Pay with the order info and hands
 * the result to the registered callback, if any. Finally it unbinds the service and clears the
 * interface, so the next payment binds again.
 */
package com.dradalio.main;

final class WebActivityAlixPayRunnable implements Runnable {
	private WebActivityViewClient client;
	private final String orderInfo;

	WebActivityAlixPayRunnable(WebActivityViewClient client, String orderInfo) {
		this.client = client;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run() {
		try {
			synchronized (client.activity.counter) {

				if (client.activity.mIAlixPay == null) {
					// wait releases the lock, letting onServiceConnected enter, set the interface
					// and notify.
					client.activity.counter.wait();
				}
				client.activity.counter.notifyAll();
			}
			if (client.activity.mIAlixPay != null) {

				String strRet = client.activity.mIAlixPay.Pay(orderInfo);

				if (AppConnect.callback != null) {

					AppConnect.callback.returnIAlixPay(strRet);

				}
			}

			client.activity.unbindService(client.activity.mIAlixPayConnection);
			client.activity.mIAlixPay = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
