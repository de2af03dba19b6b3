/*
 * Draws a fading band of one color around the screen edges while phase is above zero, lowering
 * phase by one on each draw call. The band texture is built lazily on first use at the height set
 * by init, and it is kept until releaseGradient frees it.
 */
package com.belromex.game.latale.large;

public final class GradientBackground {
	private static int gradientHeight;
	private static int viewHeight;

	private static Texture sprite;
	private static BitmapPainter graphics;
	private static byte phase;

	public static void init() {
		// Init must run before the draw call that builds the sprite, because the sprite's height
		// is read from gradientHeight only at build time.
		gradientHeight = GameScreen.screenHeight;
		viewHeight = GameScreen.screenWidth;
	}

	/**
	 * The next draw after this rebuilds the sprite using the current gradientHeight.
	 */
	public static void releaseGradient() {
		if (sprite != null) {
			sprite.recycle();
			sprite = null;
		}
	}

	public static void draw() {
		if (phase > 0) {
			phase--;

			if (sprite == null) {
				final int depth = gradientHeight;
				final int width = 40;
				final int[] data = new int[depth * width];
				for (int y = 0; y < depth; ++y) {
					if (y == 0) {
						for (int x = 0; x < width; ++x) {
							// Only row 0 is computed: alpha falls by 255/40 per column (255 at
							// x=0, 128 at x=20, 7 at x=39), red stays 197, and green and blue stay
							// 0.
							data[y * width + x] = (255 - (x * 255 / width) & 255) << 24 | (197 - (x * 0 / width) & 255) << 16 | (0 - (x * 0 / width) & 255) << 8 | (0 - (x * 0 / width) & 255);

						}
					} else {
						// Every later row is an exact copy of row 0, so the band varies only
						// across its 40 columns.
						System.arraycopy(data, 0, data, y * width, width);
					}
				}

				sprite = Texture.createFromPixels(data, width, depth);
			}

			// Draw the frame
			final int viewWidth = 40;
			graphics = GameScreen.graphics;
			graphics.drawImageRegion(sprite, 0, 0, viewWidth, gradientHeight, 0, phase - viewWidth, 0);
			graphics.drawImageRegion(sprite, 0, 0, viewWidth, gradientHeight, 2, viewHeight - phase, 0);

			for (int i = 0; i < 2; ++i) {
				graphics.drawImageRegion(sprite, 0, 0, viewWidth, gradientHeight, 5, i * gradientHeight, phase - viewWidth);
				graphics.drawImageRegion(sprite, 0, 0, viewWidth, gradientHeight, 7, i * gradientHeight, gradientHeight - phase);
			}
		}
	}
}
