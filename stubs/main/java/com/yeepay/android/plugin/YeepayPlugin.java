package com.yeepay.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Yeepay payment plugin's Activity (an outside SDK, not on any registry). It is
 * started for a result with the order (customerNumber, requestId, amount, productName,
 * productDesc, time, hmac), shows the order as not paid and answers RESULT_CANCELED with
 * returnCode "unpaid" and no requestId or amount: no payment ever succeeds through it.
 */
public class YeepayPlugin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		TextView text = new TextView(this);
		text.setText(order.getStringExtra("productName") + " "
				+ order.getStringExtra("amount") + ": unpaid");
		setContentView(text);
		setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", "unpaid"));
	}
}
