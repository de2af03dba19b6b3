/*
 * Same request and result cycle as ChargeAgent, for ChargeOption and ChargeResultListener.
 * doCharge sets requesting and runs the subclass's onDoCharge under the lock. postResult schedules
 * a DelayedResult, which calls the listener and clears requesting.
 */
package com.belromex.game.latale.charge;

import android.os.Handler;

public abstract class ChargeDispatcher {

	/**
	 * Package-visible so DelayedResult can reset it after delivering a result.
	 */
	boolean requesting  = false;
	
	/**
	 * Bound to the Looper of the constructing thread; results are delivered there.
	 */
	protected Handler handler = new Handler();
	protected ChargeResultListener listener;

	public final void setListener(ChargeResultListener paramChargeResultListener) {
		this.listener = paramChargeResultListener;
	}

	/**
	 * Final, so every subclass gets the same flag handling; subclasses customise only onDoCharge.
	 */
	public final void doCharge(ChargeOption paramChargeOption){
		synchronized(this){
			requesting = true;
			onDoCharge(paramChargeOption);
		}
		
	}


	/**
	 * Returns at once. The listener is called about 100 ms later on the Handler's thread, with the
	 * message dropped.
	 */
	public final void postResult(ChargeOption result, boolean paramBoolean, String paramString) {
		synchronized (this) {
			handler.postDelayed(new DelayedResult(this, result, paramBoolean, paramString), 100L);
		}
	}

	protected abstract void onDoCharge(ChargeOption paramChargeOption);

}
