/*
 * Shared color constants for the ad views. Each one is computed once, when the class loads, by
 * passing a packed RGB integer and three zeros to DrawableFactory.clampColor, so its final value
 * depends on what that method returns.
 */
package com.dradalio.main;

import android.graphics.Color;

final class AdColors {
	protected static final int COLOR_RED = DrawableFactory.clampColor(16711680, 0, 0, 0);
	protected static final int COLOR_GRAY;
	protected static final int COLOR_WHITE;
	protected static final int COLOR_LIGHT_GRAY;
	protected static final int COLOR_ORANGE;
	protected static final int COLOR_LIGHT_YELLOW;
	protected static final int COLOR_DARK_ORANGE;
	protected static final int COLOR_OFF_WHITE;
	protected static final int COLOR_YELLOW;
	protected static final int COLOR_BLUE_GRAY;

	static {
		Color.argb(255, 255, 127, 0);
		DrawableFactory.clampColor(5000268, 0, 0, 0);
		// These are assigned in the static initializer, so they are fixed before any other class
		// can read them and never change afterwards.
		COLOR_GRAY = DrawableFactory.clampColor(5000268, 0, 0, 0);
		COLOR_WHITE = DrawableFactory.clampColor(16777215, 0, 0, 0);
		COLOR_LIGHT_GRAY = DrawableFactory.clampColor(14540253, 0, 0, 0);
		COLOR_BLUE_GRAY = DrawableFactory.clampColor(7829367, 0, 0, 0);
		COLOR_ORANGE = DrawableFactory.clampColor(16737792, 0, 0, 0);
		COLOR_LIGHT_YELLOW = DrawableFactory.clampColor(16775378, 0, 0, 0);
		COLOR_YELLOW = DrawableFactory.clampColor(16770882, 0, 0, 0);
		COLOR_DARK_ORANGE = DrawableFactory.clampColor(13926697, 0, 0, 0);
		COLOR_OFF_WHITE = DrawableFactory.clampColor(15856113, 0, 0, 0);
		DrawableFactory.clampColor(16737792, 0, 0, 0);
		DrawableFactory.clampColor(15856113, 0, 0, 0);
	}
}
