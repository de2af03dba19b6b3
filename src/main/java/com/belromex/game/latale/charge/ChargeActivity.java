/*
 * Screen for buying points and for taking them from the offer wall. Each buy button asks the
 * dispatcher to charge one fixed option. The payment screen's answer comes back through
 * onActivityResult, keyed by that option's pay code, and is posted to the dispatcher. The
 * dispatcher hands it to ActivityChargeCallback, which credits BalanceStore. onResume separately
 * converts offer-wall points into balance by spending them on the offer-wall side and crediting
 * the same amount locally.
 */
package com.belromex.game.latale.charge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dradalio.main.AppConnect;
import com.belromex.game.latale.R;
import com.belromex.game.latale.util.MemoryUtil;
import com.nornetia.gamelive.util.ToastHelper;

public class ChargeActivity extends Activity implements View.OnClickListener {

	/**
	 * Offer-wall entry; made visible in onCreate.
	 */
	private View freeEntryView;

	/**
	 * Created in onCreate and registered on the dispatcher; it credits the balance when a result
	 * arrives.
	 */
	private ChargeResultListener resultListener;

	/**
	 * Receives charge requests from the buttons and results from onActivityResult.
	 */
	private ChargeDispatcher dispatcher;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The request code is the pay code the payment screen was started with. That is how the
		// result is matched back to an option; other request codes are ignored.
		String message = null;
		boolean success = false;
		Log.d("ChargeActivity", "onActivityResultYeePay requestCode="
				+ requestCode + " resultCode=" + resultCode);
		switch (requestCode) {
		case ChargeUnit.PAY_200:
		case ChargeUnit.PAY_2000:
		case ChargeUnit.PAY_3000:
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				String  requestId = bundle.getString("requestId");
				// A null requestId is normalised to empty so the emptiness check below treats
				// missing and empty alike.
				if(requestId == null){
					requestId = "";
				}
				String  amount = bundle.getString("amount");
				Log.d("ChargeActivity", "returnCode=" + bundle.getString("returnCode"));
				Log.d("ChargeActivity", "customerNumber=" + bundle.getString("customerNumber"));
				Log.d("ChargeActivity", "requestId=" + requestId);
				Log.d("ChargeActivity", "amount=" + amount);
				Log.d("ChargeActivity", "time=" + bundle.getString("time"));
				Log.d("ChargeActivity", "hmac=" + bundle.getString("hmac"));
				// Success needs only one of requestId or amount to be non-empty. A null intent or
				// two empty values posts a failure with a null message.
				if (!TextUtils.isEmpty(requestId)
						|| !TextUtils.isEmpty(amount)) {
					message = this.getString(R.string.success_msg,
						requestId, amount);
					Log.d("ChargeActivity", message);
					success = true;
				}
			}
			// Posted whether or not it succeeded, so the listener always hears back and the
			// dispatcher's requesting flag is cleared.
			this.dispatcher.postResult(ChargeOption.forPayCode(requestCode),
					success, message);
			break;
		}
	}

	/**
	 * Package-visible so the result callbacks can dismiss it and set it back to null.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_buy1:
			this.getString(R.string.charge_ongoing);
			dispatcher.doCharge(ChargeOption.forPayCode(ChargeUnit.PAY_200));
			break;
		case R.id.btn_buy2:
			this.getString(R.string.charge_ongoing);
			dispatcher.doCharge(ChargeOption.forPayCode(ChargeUnit.PAY_2000));
			break;
		case R.id.btn_buy3:
			this.getString(R.string.charge_ongoing);
			dispatcher.doCharge(ChargeOption.forPayCode(ChargeUnit.PAY_3000));
			break;
		case R.id.btn_click:
			ActivityManager activityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(outInfo);
			// 可用内存低于70MB时提示
			final long lowMemorySize = 70L;
			// availMem is in bytes, and shifting right by 20 gives whole MiB. Example: 73,400,320
			// bytes >> 20 = 70, which is not below 70, so no warning; 69 MiB would warn. The offer
			// wall still opens either way.
			boolean isLowMemory = (outInfo.availMem >> 20) < lowMemorySize;
			if (isLowMemory) {
				Toast.makeText(this, R.string.low_memory_warnning,
						Toast.LENGTH_LONG).show();
			}
			MemoryUtil.logAvailableMemory(this);
			// 显示积分墙。
			AppConnect.getInstance(this).showOffers(this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gl_charge_activity);
		// The listener must exist before it is handed to the dispatcher below.
		resultListener = new ActivityChargeCallback(this);
		
		// 使用易宝进行充值
		dispatcher = new YeepayChargeTask(this);
		// Without this the dispatcher's delayed results find no listener and nothing is credited.
		dispatcher.setListener(resultListener);

		this.findViewById(R.id.btn_buy1).setOnClickListener(this);
		this.findViewById(R.id.btn_buy2).setOnClickListener(this);
		this.findViewById(R.id.btn_buy3).setOnClickListener(this);
		this.findViewById(R.id.btn_click).setOnClickListener(this);
		freeEntryView = this.findViewById(R.id.free_entry);
		freeEntryView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MemoryUtil.logAvailableMemory(this);
		
		// Runs on every return to the screen, so points earned on the offer wall are collected as
		// soon as the user comes back.
		String sPoints = AppConnect.getInstance(this).getPoints();
		Log.d("ChargeActivity", "points=" + sPoints);
		// 查询积分。
		float fPoints = 0;
		try {
			// A reply containing "Error", or text Float.valueOf can't parse, leaves fPoints at 0,
			// so nothing is spent or credited.
			if (!sPoints.contains("Error")) {
				fPoints = Float.valueOf(sPoints);
				Log.d("ChargeActivity", "fPoints=" + fPoints);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String spendPoints = null;
		int channelNumber = 0;
		// Fractions below 1 are left on the offer wall.
		if (fPoints >= 1) {
			// For positive values this is the integer part: 3.7 gives round(3.2) = 3, and 3.0
			// gives round(2.5) = 3, since Math.round rounds halves up.
			channelNumber = Math.round(fPoints-0.5f);
			// 使用积分，数量为已有积分的整数部分。
			spendPoints = AppConnect.getInstance(this).spendPoints(
					channelNumber);
			Log.d("ChargeActivity", "spendPoints=" + channelNumber + " result="
					+ spendPoints);
		}
		// The local balance is credited only after the offer wall reports "Success" (any case) for
		// the spend. A failed spend adds nothing.
		if (spendPoints != null && spendPoints.compareToIgnoreCase("Success") == 0) {
			BalanceStore.addBalance(channelNumber);
			Log.d("ChargeActivity", "addBalance=" + channelNumber);
			ToastHelper.showDelayedToast(this,
					getString(R.string.success_getpoints, channelNumber));
		}

	}

}
