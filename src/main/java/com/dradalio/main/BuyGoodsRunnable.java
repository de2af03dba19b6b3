package com.dradalio.main;

import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用积分购买选中的物品（子线程），成功后把物品记到服务器；进度与结果在界面线程显示。
 */
final class BuyGoodsRunnable implements Runnable {
	private TheAdVirtualGoods goods;
	private final ProgressDialog dialog;

	BuyGoodsRunnable(TheAdVirtualGoods goods, ProgressDialog dialog) {
		this.goods = goods;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		goods.runOnUiThread(new ShowProgressTask(goods, dialog));
		JSONObject item = goods.goods.optJSONObject(goods.selected);
		String result = ApiClient.payAndGetMessage(item.optInt("goods_price"),
				AppConnect.usrdate);
		if ("Success".equals(result)) {
			ApiClient.saveGoods(new JSONArray().put(item));
		}
		goods.runOnUiThread(new ShowResultTask(goods, dialog));
	}
}
