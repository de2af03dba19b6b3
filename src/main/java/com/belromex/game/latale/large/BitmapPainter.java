/*
 * Wraps an Android Canvas with drawing helpers driven by integer codes: anchor bits choose which
 * point of an image x,y names, and transform codes 0 to 7 choose mirroring and quarter-turn
 * rotations. Each painter owns its own Paint, copied from the FontHelper paint, so color, alpha
 * and text settings changed here stay local to it. Bitmaps are either turned into a temporary copy
 * before drawing (drawRegion, rotateBitmap) or drawn through one static Matrix shared by all
 * painters, which is reset at each use.
 */
package com.belromex.game.latale.large;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapPainter {
	private static final Matrix tmpMatrix;
	private static Point tmpPoint;
	public Canvas canvas;
	private Paint paint;
	private FontHelper styleSource;
	private int offsetY;
	private int offsetX;
	private Bitmap bitmap;
	private Rect srcRect;
	private Rect dstRect;

	static {
		tmpMatrix = new Matrix();
		BitmapPainter.tmpPoint = new Point();
	}

	public BitmapPainter(final Bitmap bitmap) {
		this(new Canvas(bitmap), bitmap);
	}

	public BitmapPainter(final Canvas canvas, final Bitmap bitmap) {

		this.srcRect = new Rect();
		this.dstRect = new Rect();
		final FontHelper fontHelper = FontHelper.create();
		final Paint paint = fontHelper.getPaint();
		if (this.paint != null) {
			this.paint.setTypeface(paint.getTypeface());
			this.paint.setTextSize(paint.getTextSize());
			this.paint.setUnderlineText(paint.isUnderlineText());
		}
		else {
			// A copy, so later setColor or setAlpha calls leave the FontHelper paint unchanged.
			this.paint = new Paint(paint);
		}
		this.styleSource = fontHelper;
		this.canvas = canvas;
		this.bitmap = bitmap;
		// For a canvas built from a bitmap this brings the save count to 2, so the first setClip
		// has a state to restore and each later setClip restores the previous clip.
		canvas.save();
	}

	/**
	 * Returns a bitmap of the whole source turned by the transform code: 0 none, 2 horizontal
	 * mirror, 3 turn 180, 5 turn 90, 6 turn 270, while 1, 4 and 7 mirror then turn 180, 270 and
	 * 90; any other code throws.
	 */
	protected static Bitmap rotateBitmap(final Bitmap bitmap,
			final int transform) {
		final Matrix matrix = new Matrix();
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		switch (transform) {
		default: {
			throw new IllegalArgumentException("Bad transform");
		}

		case 0: {
			break;
		}

		case 1:
		{
			matrix.postScale(-1.0f, 1.0f);
			matrix.postRotate(180.0f);
			break;
		}

		case 2:
		{
			matrix.postScale(-1.0f, 1.0f);
			break;
		}

		case 3: {
			matrix.postRotate(180.0f);
			break;
		}

		case 4: {
			matrix.postScale(-1.0f, 1.0f);
			matrix.postRotate(270.0f);
			break;
		}

		case 5: {
			matrix.postRotate(90.0f);
			break;
		}

		case 6: {
			matrix.postRotate(270.0f);
			break;
		}

		case 7: {
			matrix.postScale(-1.0f, 1.0f);
			matrix.postRotate(90.0f);
			break;
		}
		}
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Only drops the references; the bitmap is not recycled, and any later draw or color call on
	 * this painter throws NullPointerException.
	 */
	public final void release() {
		this.canvas = null;
		this.bitmap = null;
		this.paint = null;
	}

	/**
	 * A top byte of 0 is read as opaque, so 0x00FF0000 draws as 0xFFFF0000 and full transparency
	 * can't be set here; the signed shift makes alpha 0x80 and above nonzero, so those colors pass
	 * unchanged.
	 */
	public final void setColor(final int color) {
		int color2 = color;
		if ((color >> 24) == 0) {
			color2 = (color | 0xFF000000);
		}
		this.paint.setColor(color2);
	}

	/**
	 * rgb must fit in the low 24 bits, or its high bits are OR-ed into alpha; alpha 0x80 with rgb
	 * 0x00FF00 gives 0x8000FF00.
	 */
	public final void setColorWithAlpha(final int alpha, final int rgb) {

		this.paint.setColor(alpha << 24 | rgb);
	}

	public final void setRgb(final int red, final int green, final int blue) {
		this.paint.setARGB(255, red, green, blue);
	}

	public final void setArgb(final int alpha, final int red, final int green,
			final int blue) {
		this.paint.setARGB(alpha, red, green, blue);
	}

	/**
	 * Draws the width by height area at srcX,srcY, transformed and placed at x,y by anchor; a null
	 * bitmap draws nothing, while an area outside the bitmap, an unknown transform or a bad anchor
	 * throws IllegalArgumentException.
	 */
	public final void drawRegion(final Bitmap bitmap, final int srcX,
			final int srcY, int width, int height, final int transform,
			int x, int y, int anchor) {
		if (bitmap == null) {
			return;
		}
		if (srcX + width > bitmap.getWidth() || srcY + height > bitmap.getHeight()
				|| width < 0 || height < 0 || srcX < 0 || srcY < 0) {
			throw new IllegalArgumentException("Area out of Image");
		}
		Bitmap transformed = bitmap;
		switch (transform) {
		case 0:
			break;
		case 1:
		{
			tmpMatrix.reset();
			tmpMatrix.preScale(-1.0f, 1.0f);
			tmpMatrix.preRotate(-180.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			break;
		}
		case 2:
		{
			tmpMatrix.reset();
			tmpMatrix.preScale(-1.0f, 1.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			break;
		}
		case 3:
		{
			tmpMatrix.reset();
			tmpMatrix.preRotate(180.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			break;
		}
		case 4:
		{
			tmpMatrix.reset();
			tmpMatrix.preScale(-1.0f, 1.0f);
			tmpMatrix.preRotate(-270.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			// Quarter turns swap the drawn size before anchoring: a 10 by 30 area is drawn 30 wide
			// and 10 tall.
			final int swap = width;
			width = height;
			height = swap;
			break;
		}
		case 5:
		{
			tmpMatrix.reset();
			tmpMatrix.preRotate(90.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			final int swap = width;
			width = height;
			height = swap;
			break;
		}
		case 6:
		{
			tmpMatrix.reset();
			tmpMatrix.preRotate(270.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			final int swap = width;
			width = height;
			height = swap;
			break;
		}
		case 7:
		{
			tmpMatrix.reset();
			tmpMatrix.preScale(-1.0f, 1.0f);
			tmpMatrix.preRotate(-90.0f);
			transformed = Bitmap.createBitmap(bitmap, srcX, srcY, width, height,
					tmpMatrix, true);
			final int swap = width;
			width = height;
			height = swap;
			break;
		}
		default: {
			throw new IllegalArgumentException("Bad transform");
		}
		}
		boolean valid = true;
		// Default anchor 20 is 0x10 plus 0x4, the top-left corner.
		if (anchor == 0) {
			anchor = 20;
		}
		if (anchor != (anchor & 0x7F) || (anchor & 0x40) != 0x0) {
			valid = false;
		}
		boolean validVertical;
		// Exactly one vertical bit is allowed: 0x10 keeps y as the top, 0x20 moves y up by
		// height-1 so it names the bottom row (height 11 at y 100 gives top 90), 0x2 centers; none
		// or more than one throws.
		if ((anchor & 0x10) != 0x0) {
			if ((anchor & 0x22) != 0x0) {
				validVertical = false;
			}
			else {
				validVertical = valid;
			}
		}
		else if ((anchor & 0x20) != 0x0) {
			if ((anchor & 0x2) == 0x0) {
				y -= height - 1;
				validVertical = valid;
			}
			else {
				validVertical = false;
			}
		}
		else if ((anchor & 0x2) != 0x0) {
			// Subtraction binds tighter than the shift, so height 11 moves y up by 5.
			y -= height - 1 >>> 1;
			validVertical = valid;
		}
		else {
			validVertical = false;
		}
		boolean validAnchor;
		// Same rule for x: 0x4 left, 0x8 right edge at x, 0x1 centered.
		if ((anchor & 0x4) != 0x0) {
			if ((anchor & 0x9) != 0x0) {
				validAnchor = false;
			}
			else {
				validAnchor = validVertical;
			}
		}
		else if ((anchor & 0x8) != 0x0) {
			if ((anchor & 0x1) == 0x0) {
				x -= width - 1;
				validAnchor = validVertical;
			}
			else {
				validAnchor = false;
			}
		}
		else if ((anchor & 0x1) != 0x0) {
			x -= width - 1 >>> 1;
			validAnchor = validVertical;
		}
		else {
			validAnchor = false;
		}
		if (!validAnchor) {
			throw new IllegalArgumentException("Bad Anchor");
		}
		// Untransformed areas are read from the original at srcX,srcY; transformed ones are
		// already cropped copies, read whole from 0,0.
		final Rect src = transform == 0
				? new Rect(srcX, srcY, srcX + width, srcY + height)
				: new Rect(0, 0, width, height);
		final Rect dst = new Rect(x, y, x + width, y + height);
		this.canvas.drawBitmap(transformed, src, dst, this.paint);
		// Only the temporary transformed copy is recycled, never the caller's bitmap.
		if (transformed != null && transform != 0) {
			transformed.recycle();
		}
	}

	/**
	 * Unlike drawRegion, bits are not validated, and right or bottom subtract the full size rather
	 * than size-1; a 40-wide texture at x 100 with anchor 0x8 starts at 60.
	 */
	public final void drawImage(final Texture texture, int x,
			int y, int anchor) {
		if (texture == null) {
			return;
		}
		if (anchor == 0) {
			anchor = 20;
		}
		if ((anchor & 0x8) != 0x0) {
			x -= texture.getWidth();
		}
		else if ((anchor & 0x1) != 0x0) {
			x -= texture.getWidth() / 2;
		}
		if ((anchor & 0x20) != 0x0) {
			y -= texture.getHeight();
		}
		else if ((anchor & 0x2) != 0x0) {
			y -= texture.getHeight() / 2;
		}
		this.canvas.drawBitmap(texture.getBitmap(), x, y,
				this.paint);
	}

	/**
	 * Anchoring uses the truncated scaled size: a 50 by 30 texture at scale 1.5 is drawn 75 by 45,
	 * and a 0x1 anchor shifts x left by 37.
	 */
	public final void drawImageScaled(final Texture texture, int x, int y,
			int anchor, final float scale) {

		if (texture == null)
			return;

		final int dstWidth = (int) (texture.getWidth() * scale);
		final int dstHeight = (int) (texture.getHeight() * scale);

		if (anchor == 0)
			anchor = 20;
		if ((anchor & 0x8) != 0x0) {
			x -= dstWidth;
		}
		else if ((anchor & 0x1) != 0x0) {
			x -= dstWidth >> 1;
		}
		if ((anchor & 0x20) != 0x0) {
			y -= dstHeight;
		}
		else if ((anchor & 0x2) != 0x0) {
			y -= dstHeight >> 1;
		}

		final Rect dst = new Rect(x, y, dstWidth + x,
				dstHeight + y);
		canvas.drawBitmap(texture.getBitmap(), null, dst, paint);
	}

	/**
	 * The scale is scaleLevel+1, so 0 draws at original size and 1 doubles it; the matrix scales,
	 * then applies the transform around the origin, then translates by drawX and drawY.
	 */
	public final void drawImageTransformed(final Texture texture,
			final int x, final int y, final int transform, final int scaleLevel) {
		if (texture == null) {
			return;
		}
		final Bitmap bitmap = texture.getBitmap();
		final float scale = scaleLevel + 1;
		if (bitmap == null) {
			return;
		}
		BitmapPainter.tmpMatrix.reset();

		int scaledHeight;
		int scaledWidth;
		if (scale != 1.0f) {
			BitmapPainter.tmpMatrix.setScale(scale, scale);
			scaledHeight = (int) (bitmap.getHeight() * scale);
			scaledWidth = (int) (scale * bitmap.getWidth());
		}
		else {
			scaledHeight = bitmap.getHeight();
			scaledWidth = bitmap.getWidth();
		}
		int drawX = 0;
		int drawY = 0;
		switch (transform) {
		case 0: {
			drawX = x;
			drawY = y;
			break;
		}
		case 1:
		{
			drawX = x;
			drawY = y + scaledHeight;
			BitmapPainter.tmpMatrix.postScale(-1.0f, 1.0f);
			BitmapPainter.tmpMatrix.postRotate(-180.0f);
			break;
		}
		case 2:
		{
			// A mirrored 20-wide image covers -20 to 0 before translation, so adding its width
			// brings it back to x through x+20.
			drawX = x + scaledWidth;
			drawY = y;
			BitmapPainter.tmpMatrix.postScale(-1.0f, 1.0f);
			break;
		}
		case 3:
		{
			drawX = x + scaledWidth;
			drawY = y + scaledHeight;
			BitmapPainter.tmpMatrix.postRotate(180.0f);
			break;
		}
		case 4:
		{
			drawX = x + (scaledHeight + scaledWidth);
			drawY = y - (scaledHeight - scaledWidth);
			BitmapPainter.tmpMatrix.postScale(-1.0f, 1.0f);
			BitmapPainter.tmpMatrix.postRotate(-270.0f);
			break;
		}
		case 5:
		{
			drawX = x;
			drawY = y - scaledHeight;
			BitmapPainter.tmpMatrix.postRotate(90.0f);
			break;
		}
		case 6:
		{
			drawX = x + scaledHeight;
			drawY = y - (scaledHeight - scaledWidth);
			BitmapPainter.tmpMatrix.postRotate(270.0f);
			break;
		}
		case 7:
		{
			drawX = x + scaledWidth;
			drawY = y - scaledHeight;
			BitmapPainter.tmpMatrix.postScale(-1.0f, 1.0f);
			BitmapPainter.tmpMatrix.postRotate(-90.0f);
			break;
		}
		default: {
			throw new IllegalArgumentException("Bad transform");
		}
		}
		BitmapPainter.tmpMatrix.postTranslate((float) drawX,
				(float) drawY);
		this.canvas.drawBitmap(bitmap, BitmapPainter.tmpMatrix, this.paint);
	}

	public final void drawImageRegion(final Texture texture,
			final int srcX, final int srcY, final int width, final int height,
			final int transform, final int x, final int y) {
		if (texture == null) {
			return;
		}
		// Anchor 0 means the area is always placed by its top-left corner.
		this.drawRegion(texture.getBitmap(), srcX, srcY, width, height, transform, x, y, 0);
	}

	/**
	 * Draws s as lines centered on x, each ending where paint.breakText says the rest fits in
	 * maxWidth pixels, lines lineHeight+5 apart from y; breakText holds the absolute end index of
	 * the current line, and if no character fits the loop stops and the remaining text is not
	 * drawn.
	 */
	public final void drawWrappedText(final String s, final int x,
			final int y, final int maxWidth) {
		int i = 0;
		int breakText = this.paint.breakText(s, true, maxWidth, null);
		final int length = s.length();
		int lineY = y;
		final int lineStep = this.styleSource.getLineHeight() + 5;
		while (i < breakText) {
			final String substring = s.substring(i, breakText);
			this.paint.setTextAlign(Paint.Align.CENTER);
			if (this.styleSource == null) {
				this.styleSource = FontHelper.create();
			}
			// The baseline is raised by half of lineHeight minus baseline, e.g. 2 pixels for
			// lineHeight 20 and baseline 16.
			this.canvas.drawText(
					substring,
					x,
					lineY
							- (this.styleSource.getLineHeight() - this.styleSource.getBaseline() >> 1), this.paint);
			// Alignment goes back to LEFT so later text drawn with this paint is not centered.
			this.paint.setTextAlign(Paint.Align.LEFT);
			lineY += lineStep;
			final int lineEnd = breakText;
			breakText = lineEnd + this.paint.breakText(s.substring(lineEnd, length), true,
					maxWidth, null);
			i = lineEnd;
		}
	}

	public final void setAlpha(final int alpha) {
		this.paint.setAlpha(alpha);
	}

	/**
	 * Draws a wedge of a 54-pixel circle around x,y, starting straight up at 270 degrees and
	 * sweeping clockwise for positive sweepAngle.
	 */
	public final void drawArcCircle(final int x, final int y, final int sweepAngle) {
		this.canvas.drawArc(new RectF((float) (x - 27), (float) (y - 27),
				(float) (x + 27), (float) (y + 27)), 270.0f, (float) sweepAngle,
				true, this.paint);
	}

	/**
	 * Replaces rather than intersects the previous clip: the last pushed state is popped when the
	 * count is above 1, then a fresh save, the offset translation and the new clip follow.
	 */
	public final void setClip(final int x, final int y, final int width,
			final int height) {
		if (this.canvas.getSaveCount() > 1)
			this.canvas.restore();
		this.canvas.save();
		this.canvas.translate((float) this.offsetX,
				(float) this.offsetY);
		this.canvas.clipRect(x, y, x + width, y + height);
	}

	public final void fillRect(final int x, final int y, final int width,
			final int height) {
		this.canvas.drawRect(x, y, x + width, y + height, this.paint);
	}

	public final void drawLine(final int x1, final int y1, final int x2,
			final int y2) {
		this.canvas.drawLine(x1, y1, x2, y2, this.paint);
	}
}
