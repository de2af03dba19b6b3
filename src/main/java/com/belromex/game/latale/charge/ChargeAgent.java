/*
 * Base for payment back ends that report results to an OnChargeResultListener. doCharge marks a
 * request as running and calls the subclass's onDoCharge while holding the instance lock. A
 * subclass later calls notify. notify posts the result on the Handler's thread after 100 ms and
 * clears the running flag once the listener has been called.
 */
package com.belromex.game.latale.charge;

import android.os.Handler;

public abstract class ChargeAgent {
	private static final String TAG = "ChargeAgent";

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the agent; that thread must have one.
	 */
	protected Handler mHanlder = new Handler();
	protected OnChargeResultListener mListener;
	/**
	 * True from doCharge until the posted result has been delivered.
	 */
	private boolean mRequesting = false;

	public void setOnChargeResultListener(OnChargeResultListener listener) {
		this.mListener = listener;
	}

	public boolean isRequesting() {
		synchronized (this) {
			return mRequesting;
		}
	}

	/**
	 * The lock is held for all of onDoCharge, so a notify from another thread waits until the
	 * subclass has finished starting the request.
	 */
	public void doCharge(ChargeUnit paramChargingUnit){
		synchronized(this){
			mRequesting = true;
			onDoCharge(paramChargingUnit);
		}
		
	}


	/**
	 * Delivery is deferred by 100 ms through the Handler rather than made directly, so the
	 * listener always runs on the Handler's thread, even when notify is called elsewhere.
	 */
	public void notify(final ChargeUnit paramChargingUnit,
			final boolean paramBoolean, final String paramString) {
		synchronized (this) {
			this.mHanlder.postDelayed(new Runnable() {
				public void run() {
					if (ChargeAgent.this.mListener != null)
						ChargeAgent.this.mListener.onChargeResult(paramChargingUnit, paramBoolean,
								paramString);
					// Cleared after the listener runs, so isRequesting stays true during the
					// callback itself.
					ChargeAgent.this.mRequesting = false;
				}
			}, 100L);
		}
	}

	protected abstract void onDoCharge(ChargeUnit paramChargingUnit);

	public static abstract interface OnChargeResultListener {
		public abstract void onChargeResult(ChargeUnit paramChargingUnit,
				boolean paramBoolean, String paramString);
	}
}
