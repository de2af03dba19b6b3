package com.belromex.game.latale.small;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

// J2ME 风格的绘图接口，画在 android 的 canvas 上（CanvasPainter 的 Image 版）
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;

	private Paint paint = new Paint();
	private Bitmap bitmap;
	public Canvas canvas;
	private static final Matrix tempMatrix = new Matrix();

	public Graphics(Bitmap bitmap) {
		this(new Canvas(bitmap), bitmap);
	}

	public Graphics(Canvas canvas, Bitmap bitmap) {
		this.canvas = canvas;
		this.bitmap = bitmap;
		if (canvas != null)
			canvas.save();
	}

	public static Bitmap getTransBitMap(Bitmap bitmap, int transform) {
		Matrix matrix = new Matrix();
		switch (transform) {
		case 0:
			break;
		case 1:
			matrix.postScale(-1F, 1F);
			matrix.postRotate(180F);
			break;
		case 2:
			matrix.postScale(-1F, 1F);
			break;
		case 3:
			matrix.postRotate(180F);
			break;
		case 4:
			matrix.postScale(-1F, 1F);
			matrix.postRotate(270F);
			break;
		case 5:
			matrix.postRotate(90F);
			break;
		case 6:
			matrix.postRotate(270F);
			break;
		case 7:
			matrix.postScale(-1F, 1F);
			matrix.postRotate(90F);
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public void destroy() {
		canvas = null;
		bitmap = null;
		paint = null;
	}

	public void setColor(int color) {
		// 未指定alpha时按不透明处理
		color = (color >> 24 == 0) ? color | 0xff000000 : color;
		paint.setColor(color);
	}

	public void setColor(int red, int green, int blue) {
		paint.setARGB(255, red, green, blue);
	}

	public void setAColor(int alpha, int rgb) {
		paint.setColor(alpha << 24 | (rgb & 0xffffff));
	}

	public void setAColor(int alpha, int red, int green, int blue) {
		paint.setARGB(alpha, red, green, blue);
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setClip(int x, int y, int width, int height) {
		if (canvas.getSaveCount() > 1)
			canvas.restore();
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

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
	}

	// J2ME 角度从3点钟方向逆时针计算，android 为顺时针
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
	}

	public void drawCircle(int x, int y, int radius) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
	}

	// 以(x, y)为圆心画扇形，角度同 android（顺时针，270为正上方）
	public void drawArc(int x, int y, int radius, int startAngle, int sweepAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), startAngle, sweepAngle, true, paint);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		if (image == null || image.getBitmap() == null)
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

	public void drawScale(Image image, int x, int y, int anchor, float scale) {
		if (image == null || image.getBitmap() == null)
			return;
		int imageWidth = (int) (image.getWidth() * scale);
		int imageHeight = (int) (image.getHeight() * scale);
		if (anchor == 0)
			anchor = 20;
		if ((anchor & 8) != 0)
			x -= imageWidth;
		else if ((anchor & 1) != 0)
			x -= imageWidth >> 1;
		if ((anchor & 0x20) != 0)
			y -= imageHeight;
		else if ((anchor & 2) != 0)
			y -= imageHeight >> 1;
		canvas.drawBitmap(image.getBitmap(), null, new Rect(x, y, x + imageWidth, y + imageHeight), paint);
	}

	// enlarge 为放大倍数减1
	public void drawImageFlip(Image img, int x_dest, int y_dest, int transform, int enlarge) {
		if (img == null || img.getBitmap() == null)
			return;
		Bitmap image = img.getBitmap();
		float scaleF = enlarge + 1;
		tempMatrix.reset();
		int width = image.getWidth();
		int height = image.getHeight();
		if (scaleF != 1.0F) {
			tempMatrix.setScale(scaleF, scaleF);
			height = (int) (scaleF * height);
			width = (int) (scaleF * width);
		}
		switch (transform) {
		case 0:
			break;
		case 1:
			y_dest += height;
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(180F);
			break;
		case 2:
			x_dest += width;
			tempMatrix.postScale(-1F, 1F);
			break;
		case 3:
			x_dest += width;
			y_dest += height;
			tempMatrix.postRotate(180F);
			break;
		case 4:
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(270F);
			break;
		case 5:
			x_dest += height;
			tempMatrix.postRotate(90F);
			break;
		case 6:
			y_dest += width;
			tempMatrix.postRotate(270F);
			break;
		case 7:
			x_dest += height;
			y_dest += width;
			tempMatrix.postScale(-1F, 1F);
			tempMatrix.postRotate(90F);
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		tempMatrix.postTranslate(x_dest, y_dest);
		canvas.drawBitmap(image, tempMatrix, paint);
	}

	public void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor) {
		if (image == null)
			return;
		drawRegion(image.getBitmap(), x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}

	public void drawRegion(Bitmap image, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor) {
		if (image == null)
			return;
		if (x_src + width > image.getWidth() || y_src + height > image.getHeight() || width < 0
				|| height < 0 || x_src < 0 || y_src < 0)
			throw new IllegalArgumentException("Area out of Image");
		Bitmap part = image;
		if (transform != 0) {
			part = getTransBitMap(Bitmap.createBitmap(image, x_src, y_src, width, height), transform);
			width = part.getWidth();
			height = part.getHeight();
			x_src = 0;
			y_src = 0;
		}
		if (anchor == 0)
			anchor = 20;
		if ((anchor & 8) != 0)
			x_dest -= width;
		else if ((anchor & 1) != 0)
			x_dest -= width >> 1;
		if ((anchor & 0x20) != 0)
			y_dest -= height;
		else if ((anchor & 2) != 0)
			y_dest -= height >> 1;
		canvas.drawBitmap(part, new Rect(x_src, y_src, x_src + width, y_src + height),
				new Rect(x_dest, y_dest, x_dest + width, y_dest + height), paint);
		if (part != image)
			part.recycle();
	}

	// 自动换行的文字，每行宽度不超过 maxWidth；anchor 含 HCENTER/VCENTER 时以 (x, y) 为中心
	public void drawPage(String text, int x, int y, int maxWidth, int anchor) {
		Font font = Font.create();
		Paint textPaint = new Paint(font.getPaint());
		textPaint.setColor(paint.getColor());
		int lineHeight = font.getHeight() + 5;
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		for (int start = 0; start < text.length();) {
			int n = Math.max(1, textPaint.breakText(text, start, text.length(), true, maxWidth, null));
			lines.add(text.substring(start, start + n));
			start += n;
		}
		if ((anchor & VCENTER) != 0)
			y -= lines.size() * lineHeight / 2;
		textPaint.setTextAlign((anchor & HCENTER) != 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
		for (String line : lines) {
			y += lineHeight;
			canvas.drawText(line, x, y - (lineHeight - font.getAscent()) / 2, textPaint);
		}
	}

	// scanlength 为每行的间隔（可以为0，即每行都用同一行数据）
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++)
			System.arraycopy(rgbData, offset + row * scanlength, pixels, row * width, width);
		if (!processAlpha)
			for (int i = 0; i < pixels.length; i++)
				pixels[i] |= 0xff000000;
		Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(bmp, x, y, paint);
		bmp.recycle();
	}
}
