/*
 * Runnable that ChargeDispatcher.postResult schedules on its Handler. When run, it passes the
 * stored option and outcome to the dispatcher's current listener, if any. It then marks the
 * dispatcher as no longer requesting.
 */
package com.belromex.game.latale.charge;

final class DelayedResult implements Runnable {
	final ChargeDispatcher owner;
	final ChargeOption result;
	final boolean success;
	final String message;

	DelayedResult(ChargeDispatcher paramDispatcher,
			ChargeOption paramUnit, boolean paramBoolean, String paramString) {
		this.owner = paramDispatcher;
		this.result = paramUnit;
		this.success = paramBoolean;
		this.message = paramString;
	}

	public final void run() {
		if (this.owner.listener != null) {
			ChargeResultListener listener = owner.listener;
			ChargeOption localChargingUnit1 = this.result;
			boolean localBoolean = this.success;
			String localString = this.message;
			listener.onChargeResult(localChargingUnit1, localBoolean);
		}
		// Reset even when no listener is set, so a later doCharge isn't left waiting on a stale
		// flag.
		this.owner.requesting = false;
	}
}
