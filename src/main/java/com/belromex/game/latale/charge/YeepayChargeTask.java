/*
 * Turns one charge option into a payment request for the Yeepay plugin activity and starts that
 * activity for a result. onDoCharge copies the option's amount, name and description into an
 * Intent, adds a request id and timestamp, and adds an HMAC over the order fields. The Activity is
 * held only weakly, so if it is gone the charge is dropped after a log line.
 */
package com.belromex.game.latale.charge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.yeepay.android.plugin.YeepayPlugin;
import com.yeepay.android.plugin.YeepayUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 易宝支付计费执行者
 *
 */
public final class YeepayChargeTask extends ChargeDispatcher {

    /**
     * Weak so this task does not keep the Activity alive; onDoCharge must check for null on every
     * use.
     */
    private final WeakReference<Activity> activityRef;


    /**
     * @param activity 执行本次计费的Activity
     */
    public YeepayChargeTask(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }


    @Override
    protected final void onDoCharge(ChargeOption chargeUnit) {
        Log.d("YeePayCharge", "ChargeUnit=" + chargeUnit.getDesc());
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.d("YeePayCharge", "Activity is null");
            return;
        }

        String amount = chargeUnit.getMoney();
        String productName = chargeUnit.getName();
        String productDesc = chargeUnit.getDesc();

        Intent intent = new Intent(activity, YeepayPlugin.class);
        String yeepayId = "";  //yeepayId : 易宝商户编号
        intent.putExtra("customerNumber", yeepayId);

        /**
         * requestId: 当前时间加随机数
         */
        Random r = new Random();
        String time = "" + System.currentTimeMillis();
        // The id is the millisecond time followed by the remainder of a random int by 10000 (range
        // -9999 to 9999). For example, time "5000" and nextInt 123456 give "50003456".
        String requestId = time + r.nextInt() % 10000;
        intent.putExtra("requestId", requestId);

        /**
         * 订单参数
         */
        intent.putExtra("amount", amount);
        intent.putExtra("productName", productName);
        // Only the description gets a null guard here.
        intent.putExtra("productDesc", productDesc == null ? "" : productDesc);

        /**
         * 签名时间
         */
        intent.putExtra("time", time);

        /**
         * hmac签名
         */
        String copBack = "";
        StringBuilder sb = new StringBuilder();
        // The signed text is copBack, then requestId$amount$productName$time. For example, with
        // requestId "50003456", amount "6", name "Gold" and time "5000", it is
        // "50003456$6$Gold$5000".
        sb.append(copBack).append(requestId).append("$");
        sb.append(amount).append("$");
        sb.append(productName).append("$");
        sb.append(time);
        String sign = YeepayUtils.hmacSign(sb.toString(), "");
        intent.putExtra("hmac", sign);

        // The pay code doubles as the request code, so onActivityResult can tell which option this
        // result belongs to.
        activity.startActivityForResult(intent, chargeUnit.getPayCode());
    }

}
