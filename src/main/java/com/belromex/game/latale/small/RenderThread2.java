/*
 * Runs the game loop on its own thread: while MainActivity.isActive holds, it paces frames,
 * updates the game state, renders into the surface canvas and posts it, then releases the view's
 * images and painters when the loop ends or fails.
 */
package com.belromex.game.latale.small;

/**
 * 画布循环刷新线程类
 * 负责游戏的循环绘制和更新
 */
final class RenderThread2 extends Thread {
	
	/** 画布视图引用 */
	final CanvasView view;
	
	/**
	 * 构造函数
	 * @param view 画布视图对象
	 */
	public RenderThread2(CanvasView view) {
	
		this.view = view;
		setName("CanvasThread");
	}

	/**
	 * 释放资源方法
	 * 清理线程持有的各种资源
	 */
	public final void destroy() {
	
		if (view.imageLoader != null) {
			view.imageLoader.recycle();
			view.imageLoader = null;
		}
		view.bitmap = null;
		
		if (view.levelView != null) {
			view.levelView.release();
			view.levelView = null;
		}
		if (view.levelGraphics != null) {
			view.levelGraphics.release();
			view.levelGraphics = null;
		}
	}

	/**
	 * 线程主执行方法
	 * 实现游戏的主要逻辑更新和绘制循环
	 */
	@Override
	public final void run() {
	
		try {
			// CanvasView.viewHeight serves here as the target frame time in milliseconds, 62.
			CanvasView.viewHeight = 0x3e;
			while (MainActivity.isActive) {
				// 失去焦点时暂停
				if (MainActivity.focusLost) {
					sleep(1000L);
					continue;
				}
				try {
					// 时间同步，避免CPU消耗太多
					long ms = System.currentTimeMillis();
					view.drawCount++;
					CanvasView.viewWidth++;
					view.updateCount++;
					// Example: if the last frame ended 20 ms ago it sleeps 42 ms; after 100 ms the
					// difference is negative and it sleeps the 1 ms minimum.
					sleep(Math.max(1L, CanvasView.viewHeight - (ms - view.lastFrameTime)));
					view.lastFrameTime = System.currentTimeMillis();
					view.gameState.update();
					// Flush
					try {
						view.lockedCanvas = view.surfaceHolder.lockCanvas(null);
						if (view.lockedCanvas != null) {
							if (view.levelGraphics != null) {
								view.levelGraphics.canvas = view.lockedCanvas;
							}
							else {
								view.levelGraphics = new CanvasPainter(view.lockedCanvas, null);
							}
							// Once initialized, the frame renders through levelView and
							// view.bitmap is then scaled into screenRect; otherwise it renders
							// straight onto the surface. draw() paints on top with levelGraphics
							// either way.
							if (view.isInitialized) {
								view.gameState.render(view.levelView);
								view.lockedCanvas.drawBitmap(view.bitmap, null, view.screenRect, view.paint);
							}
							else {
								view.gameState.render(view.levelGraphics);
							}
							view.gameState.draw(view.levelGraphics);
						}
					}
					catch (Exception exception) {
						exception.printStackTrace();
					}
					finally {
						// Posting in finally keeps the surface from staying locked when rendering
						// throws.
						if (view.lockedCanvas != null) {
							view.surfaceHolder.unlockCanvasAndPost(view.lockedCanvas);
						}
					}
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		finally {
			destroy();
		}
	}
}
