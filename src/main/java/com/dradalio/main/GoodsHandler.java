/*
 * Applies load results on the thread whose looper it was created with. what 1 marks the goods
 * loaded, shows them and starts a background icon load. what 2 marks a failed load. what 3 shows
 * the icons.
 */
package com.dradalio.main;

import android.os.Handler;
import android.os.Message;

final class GoodsHandler extends Handler {
	TheAdVirtualGoods goods;

	GoodsHandler(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * 通过Handler处理主线程与子线程之间的消息传递
	 */
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			goods.goodsLoaded = true;
			goods.showGoods();
			new Thread(new RefreshRunnable(this)).start();
			goods.hideProgress();
			break;
		case 2:
			goods.goodsLoaded = false;
			goods.hideProgress();
			break;
		case 3:
			goods.showIcons();
			break;
		}
	}
}
