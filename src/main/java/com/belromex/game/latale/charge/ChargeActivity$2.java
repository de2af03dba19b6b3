/*
 * Dialog button handler that just closes the dialog the button belongs to.
 */
package com.belromex.game.latale.charge;

import android.content.DialogInterface;

class ChargeActivity$2 implements DialogInterface.OnClickListener{
	final ChargeActivity activity;

	ChargeActivity$2(ChargeActivity paramInstance){
		this.activity = paramInstance;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
