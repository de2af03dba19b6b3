package com.belromex.game.latale.large;

final class RenderThread2 extends Thread {
	final CanvasView view;

	public RenderThread2(final CanvasView view) {
		super();
		this.view = view;
		this.setName("CanvasThread");
	}

	/**
	 * Called from run's finally, so this cleanup runs however the loop ends.
	 */
	public final void destroy() {
		if (view.resources != null) {
			view.resources.release();
			CanvasView.access$5300(view);
		}

		CanvasView.access$5400(view);

		if (view.background != null) {
			view.background.release();
			CanvasView.access$5500(view);
		}

		if (view.gameRenderer != null) {
			view.gameRenderer.release();
			view.gameRenderer = null;
		}
	}

	@Override
	public final void run() {
		try {
			long tickTime;
			CanvasView.screenWidth = 62;
			while (MainActivity.isAlive) {
				// Idle while the activity is paused
				if (MainActivity.focusLost) {
					Thread.sleep(1000L);
					continue;
				}
				try {
					tickTime = System.currentTimeMillis();
					view.lastFrameTime++;
					CanvasView.screenHeight++;
					view.tickCount++;
					// screenWidth (62) acts as the frame period in ms. If 20 ms passed since the
					// last frame, the thread sleeps 42, and never less than 1.
					Thread.sleep(Math.max(1L, CanvasView.screenWidth - (tickTime - view.frameCount)));
					view.frameCount = System.currentTimeMillis();
					view.game.tick();

					try {
						// Unlocking in finally keeps a painting exception from leaving the surface
						// locked.
						view.lockedCanvas = view.holder.lockCanvas(null);
						if (view.lockedCanvas != null) {

							// The painter is built once and then pointed at each newly locked
							// canvas.
							if (view.gameRenderer == null) {
								view.gameRenderer = new BitmapPainter(view.lockedCanvas, null);
							} else {
								view.gameRenderer.canvas = view.lockedCanvas;
							}
							// When ready, the game paints into background and the bitmap is scaled
							// onto screenRect.
							if (view.isReady) {
								view.game.paint(view.background);
								view.lockedCanvas.drawBitmap(view.bitmap, null, view.screenRect, view.paint);
							} else {
								view.game.paint(view.gameRenderer);
							}
							view.game.paintOverlay(view.gameRenderer);
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
					} finally {
						if (view.lockedCanvas != null) {
							view.holder.unlockCanvasAndPost(view.lockedCanvas);
						}
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
			return;
		} catch (final Exception ex2) {
			ex2.printStackTrace();
		} finally {
			destroy();
		}
	}
}
