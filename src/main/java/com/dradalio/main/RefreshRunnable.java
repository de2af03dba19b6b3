/*
 * Loads the goods icons off the main thread, reaching the goods view through the handler that
 * started it.
 */
package com.dradalio.main;

final class RefreshRunnable implements Runnable {

	private GoodsHandler handler;

	RefreshRunnable(GoodsHandler handler) {
		this.handler = handler;
	}

	/*
	 * 在子线程中执行
	 */
	@Override
	public final void run() {
		handler.goods.loadIcons();
	}
}
