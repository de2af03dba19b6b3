/*
 * Wraps a Bitmap with its size captured at construction and builds instances by decoding game data
 * streams or by creating, cropping, rotating or copying bitmaps. Decoded images use RGB_565, while
 * blank and pixel-array ones use RGB_565 or ARGB_4444. Drawing onto a texture goes through a new
 * BitmapPainter from getPainter, and recycle frees the pixels.
 */
package com.belromex.game.latale.large;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class Texture {
	public static final BitmapFactory.Options options565;
	public static final BitmapFactory.Options options4444;
	public static final BitmapFactory.Options options8888;
	private Bitmap bitmap;

	/**
	 * Set once at construction; recycle leaves it, so it still reports the old size afterwards.
	 */
	private int width;

	static {
		(options4444 = new BitmapFactory.Options()).inDither = false;
		Texture.options4444.inPreferredConfig = Bitmap.Config.ARGB_4444;
		Texture.options4444.inPurgeable = true;
		(options8888 = new BitmapFactory.Options()).inDither = false;
		Texture.options8888.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Texture.options8888.inPurgeable = true;
		(options565 = new BitmapFactory.Options()).inDither = false;
		Texture.options565.inPreferredConfig = Bitmap.Config.RGB_565;
		Texture.options565.inPurgeable = true;
	}

	private int height;

	/**
	 * BitmapFactory.decodeStream returns null on undecodable data, and this constructor then
	 * throws NullPointerException, which the loaders catch and turn into a null result.
	 */
	private Texture(final Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = this.bitmap.getWidth();
		this.height = this.bitmap.getHeight();
	}

	/**
	 * Returns null when the stream is missing or the image can't be decoded; an opened stream is
	 * closed in every case.
	 */
	public static Texture loadImage() {
		InputStream openQuitStream = null;
		Texture texture = null;
		try {
			openQuitStream = DataFileManager.openQuitStream();
			if (openQuitStream == null) {
				DebugLog.resume();
			}
			else {
				final Bitmap decodeStream = BitmapFactory.decodeStream(
						openQuitStream, null, Texture.options565);
				texture = new Texture(decodeStream);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (openQuitStream != null) {
					openQuitStream.close();
				}
			} catch (IOException closeEx) {
				closeEx.printStackTrace();
			}
		}
		return texture;
	}

	public static Texture createRgb565(final int width, final int height) {
		return new Texture(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
	}

	/**
	 * Crops the source to the rectangle, then turns the crop by a BitmapPainter.rotateBitmap
	 * transform code; codes outside 0 to 7 throw.
	 */
	public static Texture cropRotated(final Texture texture, final int x,
			final int y, final int width, final int height, final int transform) {
		return new Texture(BitmapPainter.rotateBitmap(Bitmap.createBitmap(
				texture.bitmap, x, y, width, height), transform));
	}

	public static Texture loadFromPath(final String s) {
		InputStream openStream = null;
		Texture texture = null;
		try {
			openStream = DataFileManager.openStream(s);
			if (openStream == null) {
				DebugLog.resume();
			}
			else {
				final Bitmap decodeStream = BitmapFactory.decodeStream(
						openStream, null, Texture.options565);
				texture = new Texture(decodeStream);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (openStream != null) {
					openStream.close();
				}
			} catch (IOException closeEx) {
				closeEx.printStackTrace();
			}
		}
		return texture;
	}

	/**
	 * colors holds width times height packed ARGB ints, row by row, stored as ARGB_4444.
	 */
	public static final Texture createFromPixels(final int[] colors,
			final int width, final int height) {
		return new Texture(Bitmap.createBitmap(colors, width, height,
				Bitmap.Config.ARGB_4444));
	}

	public static Texture createArgb4444(final int width, final int height) {
		return new Texture(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final int getWidth() {
		return this.width;
	}

	@Override
	public final Object clone() {
		return new Texture(Bitmap.createBitmap(this.bitmap));
	}

	public final int getHeight() {
		return this.height;
	}

	public final BitmapPainter getPainter() {
		return new BitmapPainter(this.bitmap);
	}

	/**
	 * A second call finds bitmap null and does nothing; afterwards getBitmap returns null, and
	 * drawImageTransformed then draws nothing.
	 */
	public final void recycle() {
		if (this.bitmap != null) {
			if (!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
			}
			this.bitmap = null;
		}
	}
}
