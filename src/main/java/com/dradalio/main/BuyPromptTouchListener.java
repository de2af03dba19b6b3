/*
 * Gives the buy button press feedback. On touch-down its background switches to the pressed
 * gradient. On touch-up it returns to the orange gradient and asks the goods view for a purchase
 * confirmation. Returning false leaves the event unconsumed for other handlers.
 */
package com.dradalio.main;

import android.view.MotionEvent;
import android.view.View;

final class BuyPromptTouchListener implements View.OnTouchListener {
	private TheAdVirtualGoods goods;

	BuyPromptTouchListener(TheAdVirtualGoods goods) {
		this.goods = goods;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			goods.buyButton.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					-356533, 48, 64, 1.0F,
					AdColors.COLOR_BLUE_GRAY, false, goods.density));
			break;
		case MotionEvent.ACTION_UP:
			goods.buyButton.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					AdColors.COLOR_ORANGE, 32, 64, 1.0F,
					AdColors.COLOR_BLUE_GRAY, false, goods.density));
			goods.showConfirm("是否购买物品");

			break;
		}
		return false;
	}
}
