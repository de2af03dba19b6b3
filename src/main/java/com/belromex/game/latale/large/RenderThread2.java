/*
 * Runs a CanvasView's frame loop on a thread named CanvasThread: each tick it sleeps to keep a 62
 * ms period, updates the game, locks the surface canvas, paints, and posts it. The loop runs while
 * MainActivity.isAlive is set, idles in one-second sleeps while focusLost is set, and always
 * releases the view's bitmaps and painters on exit.
 */
package com.belromex.game.latale.large;

final class RenderThread2 extends Thread {
	final CanvasView view;

	public RenderThread2(final CanvasView view) {
		super();
		this.view = view;
		this.setName("CanvasThread");
	}

	/**
	 * Run's finally block calls this however the loop ends; each resource is nulled after release,
	 * so a second call skips it.
	 */
	public final void destroy() {
		if (view.resources != null) {
			view.resources.recycle();
			view.resources = null;
		}

		view.bitmap = null;

		if (view.background != null) {
			view.background.release();
			view.background = null;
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
			CanvasView.INTERVAL_TIME = 62;
			while (MainActivity.isAlive) {
				// Idle while the activity is paused
				if (MainActivity.focusLost) {
					Thread.sleep(1000L);
					continue;
				}
				try {
					tickTime = System.currentTimeMillis();
					view.frameCount++;
					CanvasView.s_currentFrame++;
					view.tickCount++;
					// INTERVAL_TIME (62) is the frame period in ms. If 20 ms passed since the
					// last frame, the thread sleeps 42, and never less than 1.
					Thread.sleep(Math.max(1L, CanvasView.INTERVAL_TIME - (tickTime - view.lastFrameTime)));
					// lastFrameTime is taken after the sleep, so the next tick's sleep is
					// shortened by the time spent updating and drawing.
					view.lastFrameTime = System.currentTimeMillis();
					view.game.update();

					try {
						view.canvas = view.holder.lockCanvas(null);
						if (view.canvas != null) {

							// The painter is created once on the first locked canvas and after
							// that is only pointed at the canvas locked for the current frame.
							if (view.gameRenderer == null) {
								view.gameRenderer = new BitmapPainter(view.canvas, null);
							} else {
								view.gameRenderer.canvas = view.canvas;
							}
							// When isReady is set, the game paints into the background painter and
							// view.bitmap is then scaled into screenRect; otherwise it paints
							// straight onto the canvas. In both cases draw then paints on top.
							if (view.isReady) {
								view.game.paint(view.background);
								view.canvas.drawBitmap(view.bitmap, null, view.screenRect, view.paint);
							} else {
								view.game.paint(view.gameRenderer);
							}
							view.game.draw(view.gameRenderer);
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
					} finally {
						// Posting in finally unlocks the surface even when painting throws; a null
						// canvas means nothing was locked.
						if (view.canvas != null) {
							view.holder.unlockCanvasAndPost(view.canvas);
						}
					}
				} catch (final Exception ex) {
					// Catching errors per tick keeps one failed frame from ending the loop.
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
