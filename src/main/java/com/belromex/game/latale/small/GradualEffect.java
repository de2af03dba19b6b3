/*
 * Recolours a sprite's pixel buffer into a vertical gradient. Every pixel with a nonzero alpha
 * byte gets one solid colour per row, stepped brighter or darker by GRADUAL_STEP from row to row,
 * and fully transparent pixels become 0. The type flags choose the first direction and whether it
 * reverses at the middle row, or, for the glow mode, at a row that moves down by one on each call.
 */
package com.belromex.game.latale.small;

class GradualEffect {

	// define type
	public final static int GRADUAL_NONE = 0;
	/**
	 * Bit flags, combined with OR and tested with hasFlag.
	 */
	public final static int GRADUAL_DARK = 1;
	public final static int GRADUAL_BRIGHT = 2;
	public final static int GRADUAL_MID_DARK = 4;
	public final static int GRADUAL_MID_BRIGHT = 8;
	public final static int GRADUAL_MID_GLOW = 1 << 12;

	// define step
	public final static int GRADUAL_STEP = 8;
	static int s_switchLine = 0;
	static long s_ticker = System.currentTimeMillis();

	/**
	 * Clamps by skipping the step: for pixel 252 brightening, 252 + 8 = 260 > 255, so 252 is kept.
	 */
	private static int gradSingleColor(int color, int bits, boolean direct) {
		int grad;
		int pixel = (color >> bits) & 255;
		if (direct) {
			if (pixel + GRADUAL_STEP <= 255)
				grad = pixel + GRADUAL_STEP;
			else
				grad = pixel;
		} else if (pixel >= GRADUAL_STEP)
			grad = pixel - GRADUAL_STEP;
		else
			grad = pixel;
		return (grad << bits);
	}

	private static int gradualColor(int color, boolean direct) {
		// The alpha byte passes through unchanged while R, G and B each step on their own.
		return (color & ~0xffffff) | gradSingleColor(color, 16, direct)
				| gradSingleColor(color, 8, direct)
				| gradSingleColor(color, 0, direct);
	}

	static boolean hasFlag(int type, int flag) {
		return (type & flag) != 0;
	}

	public static void gradualEffect(int[] pixel_data, int w, int h, int color,
			int type) {
		int switchLine;
		int currLine = 0;
		boolean dir = true;
		int gradColor = color;

		if (hasFlag(type, GRADUAL_MID_GLOW)) {
			// The static counter grows once per call, so for the glow mode the turning row cycles
			// through 0 to h-1.
			switchLine = (s_switchLine++) % h;
		} else {
			// For h = 10 the turning row is 4: rows 0 to 5 move away from color one step each, and
			// from row 6 on they step back.
			switchLine = (h >> 1) - 1;
		}

		if (hasFlag(type, GRADUAL_DARK) || hasFlag(type, GRADUAL_MID_DARK))
			dir = false;
		else
			dir = true;

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				pixel_data[currLine + j] = (((pixel_data[currLine + j] & (~0xffffff)) == 0) ? 0
						: gradColor);
			}
			gradColor = gradualColor(gradColor, dir);
			if (hasFlag(type, GRADUAL_MID_GLOW)
					|| hasFlag(type, GRADUAL_MID_DARK)
					|| hasFlag(type, GRADUAL_MID_BRIGHT)) {
				if (i == switchLine)
					dir = !dir;
			}
			currLine += w;
		}
	}
}
