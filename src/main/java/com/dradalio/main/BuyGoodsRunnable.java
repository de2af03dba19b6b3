package com.dradalio.main;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用积分购买选中的物品（子线程），成功后把物品记到服务器。
 */
final class BuyGoodsRunnable implements Runnable {
	private TheAdVirtualGoods goods;

	BuyGoodsRunnable(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	@Override
	public final void run() {
		JSONObject item = goods.goods.optJSONObject(goods.selected);
		String result = ApiClient.payWithDialog(goods.context,
				item.optInt("goods_price"), AppConnect.usrdate);
		if ("Success".equals(result)) {
			ApiClient.saveGoods(new JSONArray().put(item));
		}
	}
}
