package com.dradalio.main;

/**
 * 由支付页面链接中的key生成交给支付宝插件的订单信息。
 */
final class OrderInfoBuilder {
	private final String key;

	OrderInfoBuilder(String key) {
		this.key = key;
	}

	final String build() {
		return "key=" + key + "&app_list_id=" + AppConfig2.appId + "&usrdata="
				+ AppConnect.usrdate;
	}
}
