package com.belromex.game.latale.large;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME-style drawing over an android Canvas, used by the original-name set (the renamed set uses
 * BitmapPainter). Anchors and transforms take the J2ME values: HCENTER 1, VCENTER 2, RIGHT 8,
 * BOTTOM 32, anchor 0 = top left.
 */
public class Graphics {
	public Canvas canvas;
	private Paint paint = new Paint(FontHelper.create().getPaint());
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	public Graphics(Bitmap bitmap) {
		this(new Canvas(bitmap), bitmap);
	}

	public Graphics(Canvas canvas, Bitmap bitmap) {
		this.canvas = canvas;
	}

	/** The J2ME transform of a whole bitmap: 0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4-7 rotations. */
	public static Bitmap getTransBitMap(Bitmap bitmap, int trans) {
		return trans == 0 ? bitmap : BitmapPainter.rotateBitmap(bitmap, trans);
	}

	public void destroy() {
		canvas = null;
		paint = null;
	}

	public void setColor(int color) {
		// Colours given without alpha are opaque.
		paint.setColor((color >> 24) == 0 ? color | 0xFF000000 : color);
	}

	public void setColor(int red, int green, int blue) {
		paint.setARGB(255, red, green, blue);
	}

	public void setAColor(int alpha, int rgb) {
		paint.setColor(alpha << 24 | (rgb & 0xFFFFFF));
	}

	public void setAColor(int alpha, int red, int green, int blue) {
		paint.setARGB(alpha, red, green, blue);
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/** Replaces the clip (J2ME semantics), not an intersection with the previous one. */
	public void setClip(int x, int y, int width, int height) {
		if (canvas.getSaveCount() > 1) {
			canvas.restore();
		}
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawCircle(int x, int y, int radius) {
		canvas.drawCircle(x, y, radius, paint);
	}

	/** A filled sector of the circle around (x, y), from startAngle (degrees, clockwise from 3 o'clock). */
	public void drawArc(int x, int y, int radius, int startAngle, int sweepAngle) {
		canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), startAngle, sweepAngle, true, paint);
	}

	/** J2ME drawRGB: scanlength may be 0 (every row the same) or more than width. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		for (int row = 0; row < height; row++) {
			canvas.drawBitmap(rgbData, offset + row * scanlength, width, x, y + row, width, 1, processAlpha, paint);
		}
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		if (image != null && image.getBitmap() != null) {
			drawBitmap(image.getBitmap(), x, y, image.getWidth(), image.getHeight(), anchor);
		}
	}

	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int trans, int xDest, int yDest,
			int anchor) {
		if (image != null) {
			drawRegion(image.getBitmap(), xSrc, ySrc, width, height, trans, xDest, yDest, anchor);
		}
	}

	public void drawRegion(Bitmap bitmap, int xSrc, int ySrc, int width, int height, int trans, int xDest,
			int yDest, int anchor) {
		if (bitmap == null) {
			return;
		}
		if (trans == 0) {
			srcRect.set(xSrc, ySrc, xSrc + width, ySrc + height);
			dstRect.set(0, 0, width, height);
			dstRect.offset(anchorX(xDest, width, anchor), anchorY(yDest, height, anchor));
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		} else {
			Bitmap region = getTransBitMap(Bitmap.createBitmap(bitmap, xSrc, ySrc, width, height), trans);
			drawBitmap(region, xDest, yDest, region.getWidth(), region.getHeight(), anchor);
		}
	}

	/** Draws the image scaled by rate, placed by anchor at (x, y). */
	public void drawScale(Image image, int x, int y, int anchor, float rate) {
		if (image != null && image.getBitmap() != null) {
			drawBitmap(image.getBitmap(), x, y, (int) (image.getWidth() * rate), (int) (image.getHeight() * rate),
					anchor);
		}
	}

	/** Draws the image with a J2ME transform, enlarged (enlarge + 1) times, its top left at (x, y). */
	public void drawImageFlip(Image image, int x, int y, int trans, int enlarge) {
		if (image != null && image.getBitmap() != null) {
			Bitmap bitmap = getTransBitMap(image.getBitmap(), trans);
			drawBitmap(bitmap, x, y, bitmap.getWidth() * (enlarge + 1), bitmap.getHeight() * (enlarge + 1), 0);
		}
	}

	/** Text wrapped to maxWidth, each line centred on x; anchor VCENTER centres the block on y. */
	public void drawPage(String text, int x, int y, int maxWidth, int anchor) {
		if (text == null) {
			return;
		}
		java.util.List<String> lines = new java.util.ArrayList<String>();
		for (int start = 0; start < text.length();) {
			int count = Math.max(1, paint.breakText(text, start, text.length(), true, maxWidth, null));
			lines.add(text.substring(start, start + count));
			start += count;
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int lineHeight = fm.descent - fm.ascent;
		int top = anchorY(y, lineHeight * lines.size(), anchor);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText(lines.get(i), x, top + i * lineHeight - fm.ascent, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}

	private void drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int anchor) {
		dstRect.set(0, 0, width, height);
		dstRect.offset(anchorX(x, width, anchor), anchorY(y, height, anchor));
		canvas.drawBitmap(bitmap, null, dstRect, paint);
	}

	private static int anchorX(int x, int width, int anchor) {
		return (anchor & 8) != 0 ? x - width : (anchor & 1) != 0 ? x - width / 2 : x;
	}

	private static int anchorY(int y, int height, int anchor) {
		return (anchor & 32) != 0 ? y - height : (anchor & 2) != 0 ? y - height / 2 : y;
	}
}
