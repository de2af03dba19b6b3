/*
 * Callback a ChargeDispatcher uses to report a finished charge with its option and outcome.
 */
package com.belromex.game.latale.charge;

public abstract interface ChargeResultListener {
	public abstract void onChargeResult(ChargeOption result,
			boolean success);
}
