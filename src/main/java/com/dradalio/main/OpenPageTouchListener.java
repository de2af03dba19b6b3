/*
 * Gives the detail button the same press feedback as the buy button. On touch-up it opens the ad's
 * detail URL in WebActivity through an explicit intent carrying it as "responseURL". A failure to
 * start the activity is caught and printed, and returning false leaves the event unconsumed.
 */
package com.dradalio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

final class OpenPageTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	OpenPageTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	/**
	 * 打开广告链接
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			goods.detailButton.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					-356533, 48, 64, 1.0F,
					AdColors.COLOR_BLUE_GRAY, false, goods.density));
			break;
		case MotionEvent.ACTION_UP:
			goods.detailButton.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					AdColors.COLOR_ORANGE, 32, 64, 1.0F,
					AdColors.COLOR_BLUE_GRAY, false, goods.density));
			Intent intent = new Intent();// 创建Intent对象
			// Clearing the package leaves the target to the explicit class set on the next line.
			intent.setPackage(null);
			intent.setClass(goods.context, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("responseURL", goods.detailUrl);
			intent.putExtras(bundle);

			try {
				goods.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		return false;
	}
}
