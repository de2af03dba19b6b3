/*
 * Handles a dispatcher's charge result for ChargeActivity. It first closes the activity's progress
 * dialog if one is showing. On success with a non-null option it adds that option's points to
 * BalanceStore; a failure or a null option is only logged.
 */
package com.belromex.game.latale.charge;

import android.util.Log;

final class ActivityChargeCallback implements ChargeResultListener {
	final ChargeActivity activity;

	ActivityChargeCallback(ChargeActivity paramInstance) {
		this.activity = paramInstance;
	}

	@Override
	public final void onChargeResult(ChargeOption result, boolean success) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Cleared so a later result finds no dialog and doesn't dismiss the same one again.
			activity.progressDialog = null;
		}
		if (success) {
			if (result != null) {
				StringBuilder b = new StringBuilder();
				b.append("onChargeResult= ").append(success).append(' ')
						.append(result.getDesc());
				Log.d("ChargeActivity", b.toString());
				// Example: a PAY_2000 option carries 2000 points, so the stored balance grows by
				// 2000.
				BalanceStore.addBalance(result.getPoints());
				return;
			} else {
				Log.d("ChargeActivity", "onChargeResult unit == null");
			}
		}
		Log.d("ChargeActivity", "onChargeResult = FALSE");
	}
}
