package com.dradalio.main;

import android.graphics.Color;

final class AdColors {
	protected static final int COLOR_RED = DrawableFactory.fromArgb(16711680, 0, 0, 0);
	protected static final int COLOR_GRAY;
	protected static final int COLOR_WHITE;
	protected static final int COLOR_LIGHT_GRAY;
	protected static final int COLOR_ORANGE;
	protected static final int COLOR_LIGHT_YELLOW;
	protected static final int COLOR_DARK_ORANGE;
	protected static final int COLOR_OFF_WHITE;

	static {
		Color.argb(255, 255, 127, 0);
		DrawableFactory.fromArgb(5000268, 0, 0, 0);
		COLOR_GRAY = DrawableFactory.fromArgb(5000268, 0, 0, 0);
		COLOR_WHITE = DrawableFactory.fromArgb(16777215, 0, 0, 0);
		COLOR_LIGHT_GRAY = DrawableFactory.fromArgb(14540253, 0, 0, 0);
		DrawableFactory.fromArgb(7829367, 0, 0, 0);
		COLOR_ORANGE = DrawableFactory.fromArgb(16737792, 0, 0, 0);
		COLOR_LIGHT_YELLOW = DrawableFactory.fromArgb(16775378, 0, 0, 0);
		DrawableFactory.fromArgb(16770882, 0, 0, 0);
		COLOR_DARK_ORANGE = DrawableFactory.fromArgb(13926697, 0, 0, 0);
		COLOR_OFF_WHITE = DrawableFactory.fromArgb(15856113, 0, 0, 0);
		DrawableFactory.fromArgb(16737792, 0, 0, 0);
		DrawableFactory.fromArgb(15856113, 0, 0, 0);
	}
}
