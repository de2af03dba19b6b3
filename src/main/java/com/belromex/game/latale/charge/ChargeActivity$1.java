/*
 * Result listener for ChargeAgent requests. It closes the activity's progress dialog, then credits
 * the unit's points to Balance, but only for a successful result with a non-null unit. Every other
 * outcome is just logged.
 */
package com.belromex.game.latale.charge;

import android.util.Log;

class ChargeActivity$1 implements ChargeAgent.OnChargeResultListener{
	final ChargeActivity activity;
	
	ChargeActivity$1(ChargeActivity paramInstance){
		this.activity = paramInstance;
	}

	@Override
	public void onChargeResult(ChargeUnit paramChargingUnit, boolean paramBoolean, String paramString) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		if (paramBoolean) {
			if(paramChargingUnit!=null){
				StringBuilder b = new StringBuilder("onChargeResult= ");
				b.append(paramBoolean).append(' ').append(paramChargingUnit.getDesc());
				Log.d("ChargeActivity", b.toString());
		        // This credits Balance, not BalanceStore, so Balance.init must already have run
		        // for the unmounted-storage path to have a context.
		        Balance.addBalance(paramChargingUnit.getPoints());
		        return;
			}else{
				Log.d("ChargeActivity", "onChargeResult unit == null");
			}
		}
		Log.d("ChargeActivity", "onChargeResult = FALSE");
		return;
	}

}
