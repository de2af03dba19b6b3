package com.dradalio.main;

/**
 * AppConnect.callback：支付宝支付的返回结果，以及嵌入页面(WebLayout)的关闭。
 */
public interface AppCallback {
	void returnIAlixPay(String result);

	void closeOffers();
}
