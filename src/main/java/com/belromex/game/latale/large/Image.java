/*
 * Wraps an Android Bitmap behind a J2ME-style image API and caches the bitmap's width and height
 * when each instance is built. The static factories decode streams, resources, byte arrays or
 * packed pixel arrays, or crop an existing image, and pick ARGB_4444 when alpha is requested and
 * RGB_565 otherwise. The stream, file-name and resource-id factories return null when the input is
 * missing or decoding fails. After destroy recycles the bitmap, getBitmap returns null, but
 * getWidth and getHeight still report the cached size.
 */
package com.belromex.game.latale.large;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	/**
	 * These option objects are static and shared by every decode, so changing one of their fields
	 * changes all later decodes that use it.
	 */
	public static final BitmapFactory.Options ARGB4444options = new BitmapFactory.Options();
	public static final BitmapFactory.Options ARGB8888options = new BitmapFactory.Options();
	public static final BitmapFactory.Options RGB565options = new BitmapFactory.Options();
	static {
		// All three configs turn dithering off and set inPurgeable; only the preferred bitmap
		// config differs between them.
		ARGB4444options.inDither = false;
		ARGB4444options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		ARGB4444options.inPurgeable = true;
		ARGB8888options.inDither = false; // 禁抖动
		ARGB8888options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ARGB8888options.inPurgeable = true;
		RGB565options.inDither = false; // 禁抖动
		RGB565options.inPreferredConfig = Bitmap.Config.RGB_565;
		RGB565options.inPurgeable = true;
	}

	/**
	 * 对应J2ME中的createImage
	 * 
	 * @param stream
	 * @return
	 */
	public static Image createImage(InputStream stream) {
		return createImage(stream, false);
	}

	/**
	 * 自定义的方法，可以设置透明模式
	 * 
	 * @param stream
	 * @param useARGB
	 * @return
	 */
	public static Image createImage(InputStream stream, boolean useARGB) {

		// The result stays null when the stream is null or BitmapFactory cannot decode it, so
		// callers must check for null.
		Image mImage = null;
		if (stream == null) {
			Debug.warning("Image", "stream is null!");
		} else {
			// When useARGB is false, the RGB_565 options are used and any transparency in the
			// source is dropped.
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
					useARGB ? ARGB4444options : RGB565options);
			if (bitmap != null) {
				mImage = new Image(bitmap);
			}
		}
		return mImage;
	}

	/* 内存优化版createimage */
	public static Image createImage(int nWidth, int nHeight) {
		return createImage(nWidth, nHeight, false);
	}

	public static Image createImage(int nWidth, int nHeight, boolean useARGB) {
		// This creates a blank bitmap of the given size; without useARGB it is RGB_565 and has no
		// alpha channel.
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight,
				useARGB ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
		return new Image(bitmap);
	}

	public static Image createImage(String filename) {
		InputStream stream = null;
		Image mImage = null;
		// Any exception while opening or decoding is printed and leaves the result null, and the
		// finally block closes the stream on every path.
		try {
			stream = Util.GetResourceAsStream(filename);

			mImage = createImage(stream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mImage;
	}

	public static Image createImage(int rid) {

		InputStream stream = null;
		Image mImage = null;
		// This follows the same open, decode and close sequence as the file-name variant, but
		// looks the resource up by id.
		try {
			stream = Util.GetResourceAsStream(rid);

			mImage = createImage(stream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mImage;
	}

	/**
	 * 对应J2ME中的createImage
	 * 
	 * @param imageData
	 * @param imageOffset
	 * @param imageLength
	 * @param useARGB
	 * @return
	 */
	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength, boolean useARGB) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset,
				imageLength, useARGB ? ARGB4444options : RGB565options);
		return new Image(bitmap);
	}

	public static Image createImage(final Image image, int x, int y, int width,
			int height, int trans) {
		// The crop rectangle must lie inside the source bitmap. The crop and the trans code are
		// then passed to Graphics.getTransBitMap, and its result becomes the new image.
		Bitmap bitmap = Bitmap.createBitmap(image.getBitmap(), x, y, width,
				height);
		bitmap = Graphics.getTransBitMap(bitmap, trans);
		return new Image(bitmap);
	}

	public static final Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha) {
		// rgb holds width*height packed ARGB ints stored row by row; processAlpha chooses whether
		// the alpha bytes are kept (ARGB_4444) or ignored (RGB_565).
		Bitmap bitmap = Bitmap.createBitmap(rgb, width, height,
				processAlpha ? Bitmap.Config.ARGB_4444
						: Bitmap.Config.RGB_565);
		return new Image(bitmap);
	}

	private Bitmap bitmap;

	private int bitmapW;

	private int bitmapH;

	/**
	 * The size is read once here, so a null bitmap throws a NullPointerException at this point.
	 */
	protected Image(Bitmap _bitmap) {
		this.bitmap = _bitmap;
		this.bitmapW = this.bitmap.getWidth();
		this.bitmapH = this.bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmapW;
	}

	public int getHeight() {
		return bitmapH;
	}

	public Graphics getGraphics() {
		return new Graphics(bitmap);
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height) {
		// This delegates to Bitmap.getPixels; offset is the first write index in rgbData and
		// scanlength is the stride between rows.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	@Override
	public Image clone() {
		// Bitmap.createBitmap(bitmap) supplies the bitmap for the new Image, and the constructor
		// reads its size again.
		return new Image(Bitmap.createBitmap(bitmap));
	}

	public void destroy() {
		// The null check makes repeated calls harmless, because the second call sees bitmap
		// already cleared.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}
}
