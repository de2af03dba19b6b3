/*
 * Wraps an anti-aliased Paint at text size 16 and derives a fixed line height and baseline from
 * its font metrics; create is the only public way to get one, and it uses the default typeface.
 */
package com.belromex.game.latale.large;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontHelper {
	private Paint paint;

	Paint.FontMetricsInt metrics;

	private int lineHeight;
	private int baseline;
	private int offsetY;

	private FontHelper(final Paint fontPaint) {
		this.paint = fontPaint;
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(16.0F);
		
		metrics = fontPaint.getFontMetricsInt();
		lineHeight = (int) this.paint.getTextSize();
		// Leading is forced to half the text size and overwrites the metric's own value, so a size
		// of 16 gives a leading of 8 and a line height of 24.
		metrics.leading = lineHeight / 2;
		lineHeight += metrics.leading;
		// The baseline sits half the leading below the ascent, so an ascent of -15 with a leading
		// of 8 gives 15 + 4 = 19.
		baseline = -metrics.ascent + metrics.leading / 2;
		offsetY = 0;
	}

	private FontHelper(final Typeface tf) {
		this(createTypefacePaint(tf));
	}

	private static Paint createTypefacePaint(final Typeface tf) {
		final Paint p = new Paint();
		p.setTypeface(tf);
		return p;
	}

	public static FontHelper create() {
		return new FontHelper(Typeface.DEFAULT);
	}

	public final Paint getPaint() {
		return paint;
	}

	public final int getBaseline() {
		return baseline;
	}

	public final int getLineHeight() {
		return lineHeight;
	}
}
