/*
 * Draws shapes, text and bitmaps onto a Canvas that usually wraps a bitmap, using one Paint whose
 * color and alpha the setters change for later calls. Images are positioned by anchor bits: 0x10
 * top, 0x20 bottom, 0x2 vertical centre, 4 left, 8 right, 1 horizontal centre, with 0 meaning 20
 * (top-left). Eight transform codes, 0 to 7, select mirror and rotation matrices. A static Matrix
 * is reused by the transforming draw methods, and a save made at construction lets clipRect
 * replace the clip.
 */
package com.belromex.game.latale.small;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

// 适合双缓存作图，canvas由bitmap初始化得来
public final class CanvasPainter {

	private Paint paint;
	private Font fontHelper;
	private Bitmap bitmap;
	public Canvas canvas;
	private Rect dstRect = new Rect();
	private Rect srcRect = new Rect();
	/**
	 * Shared by every instance; drawRegion and drawScaledImage reset it before each use, so no
	 * state carries over between calls.
	 */
	private static final Matrix tempMatrix = new Matrix();
	private static Point tempPoint = new Point();
	private int offsetX;
	private int offsetY;

	public CanvasPainter(Bitmap bitmap) {
		this(new Canvas(bitmap), bitmap);
	}

	/**
	 * The Paint is copied from a fresh Font's paint, so text metrics match fontHelper. The save()
	 * here sets up the state that clipRect later restores.
	 */
	public CanvasPainter(Canvas canvas, Bitmap bitmap) {
		Font font = Font.create();
		Paint fontPaint = font.getPaint();
		if (paint != null) {
			paint.setTypeface(fontPaint.getTypeface());
			paint.setTextSize(fontPaint.getTextSize());
			paint.setUnderlineText(fontPaint.isUnderlineText());
		} else
			paint = new Paint(fontPaint);
		fontHelper = font;
		this.canvas = canvas;
		this.bitmap = bitmap;
		canvas.save();
	}

	/**
	 * Returns a new bitmap built through a per-code matrix, with code 0 as the identity. Rotations
	 * by 90 or 270 swap the output dimensions; for example, a 30x10 bitmap with code 5 becomes
	 * 10x30.
	 */
	protected static android.graphics.Bitmap transformBitmap(
			android.graphics.Bitmap bitmap, int transform) {
		Matrix tempMatrix = new Matrix();
		android.graphics.Bitmap resultBitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		switch (transform) {
		case 0:
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 1:
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(180F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 2:
			tempMatrix.postScale(-1F, 1F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 3:
			tempMatrix.postRotate(180F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 4:
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(270F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 5:
			tempMatrix.postRotate(90F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 6:
			tempMatrix.postRotate(270F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		case 7:
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(90F);
			resultBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, w,
					h, tempMatrix, true);
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		return resultBitmap;
	}

	public void release() {
		canvas = null;
		bitmap = null;
		paint = null;
	}

	public void setColor(int color) {
		// 未指定alpha时按不透明处理
		color = (color >> 24 == 0) ? color | 0xff000000 : color;
		paint.setColor(color);
	}

	public void setColorWithAlpha(int alpha, int rgb) {
		// The rgb top byte should be zero, because it is ORed with the shifted alpha: alpha 0x80
		// and rgb 0x00FF00 give 0x8000FF00.
		paint.setColor(alpha << 24 | rgb);
	}

	public void setRgb(int red, int green, int blue) {
		paint.setARGB(255, red, green, blue);
	}

	public void setArgb(int alpha, int red, int green, int blue) {
		paint.setARGB(alpha, red, green, blue);
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		// Returning to the first point closes the outline; the Paint's style decides whether it is
		// filled.
		path.lineTo(x1, y1);

		canvas.drawPath(path, paint);
	}

	/**
	 * Checks that the source rectangle lies inside the image. For a non-zero transform it draws
	 * from a cropped, transformed copy, then places it by anchor and recycles that copy.
	 */
	public void drawRegion(Bitmap image, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		if (image == null)
			return;
		if (x_src + width > image.getWidth() || y_src + height > image.getHeight() || width
						< 0 || height
						< 0 || x_src < 0 || y_src < 0)
			throw new IllegalArgumentException("Area out of Image");
		switch (transform) {
		case 0:
			break;
		case 1:
			tempMatrix.reset();
			tempMatrix.preScale(-1F, 1F);
			tempMatrix.preRotate(-180F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			break;
		case 2:
			tempMatrix.reset();
			tempMatrix.preScale(-1F, 1F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			break;
		case 3:
			tempMatrix.reset();
			tempMatrix.preRotate(180F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			break;
		case 4:
			tempMatrix.reset();
			tempMatrix.preScale(-1F, 1F);
			tempMatrix.preRotate(-270F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			// XOR swap of width and height, because a quarter-turn region is as wide as the source
			// was high: 30x10 becomes 10x30.
			height ^= width;
			width ^= height;
			height ^= width;
			break;
		case 5:
			tempMatrix.reset();
			tempMatrix.preRotate(90F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			height ^= width;
			width ^= height;
			height ^= width;
			break;
		case 6:
			tempMatrix.reset();
			tempMatrix.preRotate(270F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			height ^= width;
			width ^= height;
			height ^= width;
			break;
		case 7:
			tempMatrix.reset();
			tempMatrix.preScale(-1F, 1F);
			tempMatrix.preRotate(-90F);
			image = android.graphics.Bitmap.createBitmap(image, x_src, y_src,
					width, height, tempMatrix, true);
			height ^= width;
			width ^= height;
			height ^= width;
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		if (anchor == 0)
			anchor = 20;
		// Only bits 0x01 to 0x20 are allowed; 0x40 or any higher bit marks the anchor bad.
		boolean isError = (anchor & 0x7f) != anchor
				|| (anchor & 0x40) != 0;
		// Exactly one vertical bit must be set. Bottom shifts up by height-1 and centre by
		// (height-1)/2; for example, height 10, bottom, y 100 gives 91.
		if ((anchor & 0x10) != 0) {
			if ((anchor & 0x22) != 0)
				isError = true;
		} else if ((anchor & 0x20) != 0) {
			if ((anchor & 0x2) == 0)
				y_dest = y_dest - (height - 1);
			else
				isError = true;
		} else if ((anchor & 0x2) != 0)
			y_dest = y_dest - ((height - 1) >>> 1);
		else
			isError = true;
		// Horizontal rule mirrors the vertical one: 9 is right|hcentre, so left must stand alone.
		// Width 21 centred at x 50 gives 40.
		if ((anchor & 4) != 0) {
			if ((anchor & 9) != 0)
				isError = true;
		} else if ((anchor & 8) != 0) {
			if ((anchor & 1) == 0)
				x_dest = x_dest - (width - 1);
			else
				isError = true;
		} else if ((anchor & 1) != 0)
			x_dest = x_dest - ((width - 1) >>> 1);
		else
			isError = true;
		if (isError)
			throw new IllegalArgumentException("Bad Anchor");
		// 变换后的位图已裁剪为该区域，源坐标从0开始
		int srcX = (transform == 0) ? x_src : 0;
		int srcY = (transform == 0) ? y_src : 0;
		Rect rect1 = new Rect(srcX, srcY, srcX + width, srcY + height);
		Rect rect2 = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);
		canvas.drawBitmap(image, rect1, rect2, paint);
		// Only the temporary transformed copy is recycled; for code 0 the caller's bitmap is drawn
		// directly and kept.
		if (image != null) {
			if (transform != 0)
				image.recycle();
		}
	}
	
	/**
	 * Unlike drawRegion, this offsets by the full size, not size-1, and does not validate the
	 * anchor. For example, width 40 centred at x 100 draws from 80.
	 */
	public void drawImage(BitmapImage2 image, int x, int y, int anchor) {
		if (image == null)
			return;
		if (anchor == 0)
			anchor = 20;
		if ((anchor & 8) != 0)
			x -= image.getWidth();
		else if ((anchor & 1) != 0)
			x -= image.getWidth() / 2;
		if ((anchor & 0x20) != 0)
			y -= image.getHeight();
		else if ((anchor & 2) != 0)
			y -= image.getHeight() / 2;
		canvas.drawBitmap(image.getBitmap(), x, y, paint);
	}

	/**
	 * The scale argument is one less than the factor: 0 draws 1x and 1 draws 2x. The matrix
	 * scales, then mirrors or rotates around the origin, and the dest adjustments shift the
	 * rotated image back so that it starts at the destination.
	 */
	public void drawScaledImage(BitmapImage2 bi, int x_dest, int y_dest,
			int transform, int scale) {
		if (bi == null)
			return;
		Bitmap image = bi.getBitmap();
		float scaleF = scale + 1;
		if (image != null) {
			tempMatrix.reset();
			int width, height;
			if (scaleF != 1.0F) {
				tempMatrix.setScale(scaleF, scaleF);
				height = (int) ((scaleF) * image.getHeight());
				width = (int) ((scaleF) * image.getWidth());
			} else {
				height = image.getHeight();
				width = image.getWidth();
			}
			switch (transform) {
			case 0:
				break;
			case 1:
				y_dest += height;
				tempMatrix.postScale(-1F, 1F);
				tempMatrix.postRotate(-180F);
				break;
			case 2:
				// Mirroring across x=0 puts a 40-wide image at -40..0; adding the width and
				// translating by x 10 places it at 10..50.
				x_dest += width;
				tempMatrix.postScale(-1F, 1F);
				break;
			case 3:
				x_dest += width;
				y_dest += height;
				tempMatrix.postRotate(180F);
				break;
			case 4:
				x_dest += height + width;
				y_dest -= height - width;
				tempMatrix.postScale(-1F, 1F);
				tempMatrix.postRotate(-270F);
				break;
			case 5:
				// A 90 degree turn moves the image into x -height..0, so adding the height brings
				// its left edge back to x_dest.
				x_dest += height;
				tempMatrix.postRotate(90F);
				break;
			case 6:
				x_dest += height;
				y_dest -= height - width;
				tempMatrix.postRotate(270F);
				break;
			case 7:
				x_dest += width;
				y_dest -= height;
				tempMatrix.postScale(-1F, 1F);
				tempMatrix.postRotate(-90F);
				break;
			default:
				throw new IllegalArgumentException("Bad transform");
			}
			tempMatrix.postTranslate(x_dest, y_dest);
			canvas.drawBitmap(image, tempMatrix, paint);
		}
	}

	public void drawImageRegion(BitmapImage2 image, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest) {
		if (image == null)
			return;
		// Anchor 0 becomes top-left inside drawRegion.
		drawRegion(image.getBitmap(), x_src, y_src, width, height, transform,
				x_dest, y_dest, 0);
	}
	
	/**
	 * bottomY is used as the maximum line width for breakText, so the text is wrapped to that many
	 * pixels. Each line is centred on x, and the next starts font height + 5 lower: a 16-pixel
	 * font gives 21-pixel steps. The loop stops when the remaining text is empty or no character
	 * fits.
	 */
	public void drawText(String text, int x, int y, int bottomY) {// 参数设置，可以较容易地实现居中、自动换行
		String sub; // 待画的子字串
		int lineHeight; // 行高, 用字高 + 行间距
        int baseLine; // 底线
        int end = paint.breakText(text, true, bottomY, null);
        int TotalLength = text.length();
        lineHeight = fontHelper.getHeight() + 5;
    	//用于多行（自动换行）文本构造的循环体
    	for(int start = 0; start < end;){
    			sub = text.substring(start, end);
    			paint.setTextAlign(Paint.Align.CENTER);         
                if ( fontHelper == null){
                	fontHelper = Font.create();
                }                              
                // Shifts y by half of (height - ascent) from the Font metrics to get the baseline
                // passed to drawText.
                baseLine = y - ((fontHelper.getHeight() -
                		fontHelper.getAscent()) >> 1);
	            canvas.drawText(sub, x, baseLine, paint);
	            // Alignment is restored to LEFT so other text calls on this shared Paint are not
	            // left centred.
	            paint.setTextAlign(Paint.Align.LEFT);
            start = end;
            y = y + lineHeight;
            String t = text.substring(end, TotalLength);
            int restLength = paint.breakText(t, true, bottomY, null);
            end = restLength + end;
    	}	
	}
	
	public void setAlpha(int alpha){
		// Later setColor calls overwrite this alpha, because they set the full ARGB value.
		paint.setAlpha(alpha);
	}
	
	// 从正上方开始顺时针画扇形
	public void drawCircle(int x, int y, int angle){
		// Radius is fixed at 17 and angle is in degrees. Android measures arcs clockwise from
		// three o'clock, so 270 is the top; angle 90 fills the top-right quarter.
		RectF arcRect = new RectF(x - 17, y - 17, x + 17, y + 17);
		canvas.drawArc(arcRect, 270, angle, true, paint);
	}
	
	public void clipRect(int x, int y, int width, int height) {
		// The constructor's save keeps the count above 1, so each call restores to the unclipped
		// base and saves again. A new clip therefore replaces the previous one instead of
		// intersecting it.
		if (canvas.getSaveCount() > 1)
			canvas.restore();
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.clipRect(x, y, x + width, y + height);
	}
	
	public void drawImageStretched(BitmapImage2 img, int x_dest,
            int y_dest, int anchor) {
		if (img == null) {
			return;
		}
		// Drawn at twice the image size, and the anchor uses the doubled size. A 30x20 image
		// anchored bottom-right at (100,100) fills (40,60) to (100,100).
		int imageWidth = (int)(img.getWidth() * 2.0F);
		int imageHeight = (int)(img.getHeight() * 2.0F);
		if(anchor == 0){
			anchor = 20;
		} 
		if ((anchor & 0x8) != 0) {
			x_dest -= imageWidth;
		} else if((anchor & 0x1) != 0){
			x_dest -= imageWidth >> 1;
		}
		if ((anchor & 0x20) != 0) {
			y_dest -= imageHeight;
		} else if((anchor & 0x2) != 0){
			y_dest -= imageHeight >> 1;
		}
		Rect rect = new Rect(x_dest, y_dest, imageWidth + x_dest, imageHeight + y_dest);
		canvas.drawBitmap(img.getBitmap(), null, rect, paint);
	}

	public void drawRect(int x, int y,
			int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}


	public void drawRoundRect(int x, int y, int width, int height) {
		RectF rectF = new RectF(x, y, x + width, y + height);
		// Corner radius is fixed at 10 pixels on both axes.
		canvas.drawRoundRect(rectF, 10.0f, 10.0f, paint);				
	}
	
	public void drawLine(int x1, int y1, int x2, int y2){
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	public void drawOval(int x, int y, int width, int height){
		int w = width, h = height; 
		RectF arcRect = new RectF(x, y, x + w, y + h);
		// A full 360 degree arc without the centre traces the ellipse that fits the bounding box.
		canvas.drawArc(arcRect, 0, 360, false, paint);
	}
}
