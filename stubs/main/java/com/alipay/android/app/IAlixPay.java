package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Alipay plugin's pay service (an outside app, not on any registry). The ad SDK
 * binds it by this class name as action and calls Pay(orderInfo). This stand-in never takes a
 * payment: Stub answers every order unpaid.
 */
public interface IAlixPay extends IInterface {

	String Pay(String orderInfo) throws RemoteException;

	class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAlixPay asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IAlixPay) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public String Pay(String orderInfo) throws RemoteException {
			return "resultStatus=unpaid;order=" + orderInfo;
		}
	}
}
