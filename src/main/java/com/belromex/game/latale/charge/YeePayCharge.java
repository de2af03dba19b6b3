/*
 * ChargeAgent back end that pays through the Yeepay plugin screen. onDoCharge builds an Intent
 * with the unit's price, name and description, a generated order id and a timestamp. It signs
 * those fields with an HMAC and starts the plugin for a result. The unit's pay code is used as the
 * request code, so the result comes back to the host activity's onActivityResult keyed by that
 * code.
 */
package com.belromex.game.latale.charge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.yeepay.android.plugin.YeepayPlugin;
import com.yeepay.android.plugin.YeepayUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class YeePayCharge extends ChargeAgent{

	private static final String TAG = "YeePayCharge";

	//TODO 请填写公司的易宝商户号
	private static final String YEEPAY_CUSTOMER_NUMBER = "";

	//TODO 请填写易宝在线支付密钥
	private final static String YEEPAY_KEY = "";

	/**
	 * Weak, so a pending charge doesn't keep the activity alive.
	 */
	private final WeakReference<Activity> mActivityRef;

	public YeePayCharge(Activity activity){
		this.mActivityRef = new WeakReference<Activity>(activity);
	}

	@Override
	protected void onDoCharge(ChargeUnit unit) {
		Log.d(TAG,"ChargeUnit="+unit.getDesc());
		doYeePayCharge(unit);
	}

	private void doYeePayCharge(ChargeUnit unit){
		Activity activity = mActivityRef.get();
		// If the activity is gone, no payment screen opens and no result is reported.
		if(activity==null){
			Log.d(TAG,"Activity is null");
			return;
		}
		String amount = unit.getMoney();
		String productName = unit.getName();
		String productDesc = unit.getDesc();

		Intent intent = new Intent(activity, YeepayPlugin.class);
		intent.putExtra("customerNumber", YEEPAY_CUSTOMER_NUMBER);

		// 订单号，由时间戳和随机数组成
		Random ran = new Random();
		String time = "" + System.currentTimeMillis();
		// String concatenation, not addition: the millisecond digits are followed by the digits of
		// the random remainder.
		String requestId = time + ran.nextInt() % 10000;

		intent.putExtra("requestId", requestId);
		intent.putExtra("amount", amount);
		intent.putExtra("productName", productName);
		if(productDesc==null){
			productDesc = "";
		}
		intent.putExtra("productDesc", productDesc);// 商品说明

		intent.putExtra("time", time);// 时间戳

		// Changing the fields, their order or the "$" separator changes the hmac computed from
		// this string.
		StringBuilder b = new StringBuilder();
		// 拼接签名串
		b.append("").append("$");												// 商户号
		b.append(requestId).append("$");										// 订单号
		b.append(amount).append("$");											// 商品价格
		b.append(productName).append("$");										// 商品名称
		b.append(time);														    // 时间戳

		// 计算hmac，需要用到产品密钥
		String hmac = YeepayUtils.hmacSign(b.toString(), YEEPAY_KEY);

		intent.putExtra("hmac", hmac);
		// The pay code becomes the request code that onActivityResult switches on.
		activity.startActivityForResult(intent, unit.getPayCode());
	}
}
