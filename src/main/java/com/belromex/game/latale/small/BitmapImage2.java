/*
 * Wraps an Android Bitmap and caches its width and height at construction. Static factories decode
 * game data streams with the RGB_565 options, build blank or pixel-filled bitmaps, or crop a
 * region and pass it through CanvasPainter.transformBitmap. createCanvas hands the bitmap to a
 * CanvasPainter for drawing into it, and recycle releases the pixels.
 */
package com.belromex.game.latale.small;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapImage2 {
	private Bitmap bitmap;
	private int width;
	private int height;
	/**
	 * Three shared decode option sets, each non-dithered and purgeable and differing only in pixel
	 * format; the loaders shown use rgb565Options.
	 */
	public static final BitmapFactory.Options argb4444Options = new BitmapFactory.Options();
	static {
		argb4444Options.inDither = false;
		argb4444Options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		argb4444Options.inPurgeable = true;
	}
	public static final BitmapFactory.Options argb8888Options = new BitmapFactory.Options();
	static {
		argb8888Options.inDither = false;
		argb8888Options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		argb8888Options.inPurgeable = true;
	}
	public static final BitmapFactory.Options rgb565Options = new BitmapFactory.Options();
	static {
		rgb565Options.inDither = false;
		rgb565Options.inPreferredConfig = Bitmap.Config.RGB_565;
		rgb565Options.inPurgeable = true;
	}

	/**
	 * Returns null when the resource stream is missing or decoding throws. A null decode result
	 * makes the constructor throw, which is caught here too. The stream is closed in every case.
	 */
	public static BitmapImage2 loadFromAssets(){
		Bitmap bitmap = null;
		BitmapImage2 bitmapImage = null;
		InputStream inputStream = null;
		try{
			inputStream = GameDataFiles.openQuitResource();
			if(inputStream == null) {
				Log2.stop();
			} else {
				bitmap = BitmapFactory.decodeStream(inputStream, null, rgb565Options);
				bitmapImage = new BitmapImage2(bitmap);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapImage;
	}
	
	/**
	 * Same flow as loadFromAssets, but the stream is opened by path.
	 */
	public static BitmapImage2 loadFromPath(String path){
		Bitmap bitmap = null;
		BitmapImage2 bitmapImage = null;
		InputStream inputStream = null;
		try{
			inputStream = GameDataFiles.openResource(path);
			if(inputStream == null) {
				Log2.stop();
			} else {
				bitmap = BitmapFactory.decodeStream(inputStream, null, rgb565Options);
				bitmapImage = new BitmapImage2(bitmap);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmapImage;
	}
	
	/**
	 * Size is read once here and is not refreshed, so getWidth and getHeight keep the old values
	 * after recycle.
	 */
	private BitmapImage2(Bitmap bitmap){
		this.bitmap = bitmap;
		width = this.bitmap.getWidth();
		height = this.bitmap.getHeight();
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	public final int getHeight(){
		return height;
	}
	
	/**
	 * Pixels are packed ARGB ints and need at least width*height entries; the result is stored as
	 * ARGB_4444.
	 */
	public static final BitmapImage2 createFromPixels(int[] pixels, int width, int height){
		Bitmap image;
		image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);	
		return new BitmapImage2(image);
	}
	
	public static BitmapImage2 createRgb565(int width, int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		return new BitmapImage2(bitmap);
	}
	
	/**
	 * Crops the source region first, then applies transform code 0 to 7; any other code makes
	 * transformBitmap throw IllegalArgumentException.
	 */
	public static BitmapImage2 cropTransformed(BitmapImage2 bitmapImage, int x, int y, int width, int height, int transform){
		Bitmap bitmap = Bitmap.createBitmap(bitmapImage.bitmap, x, y, width, height);
		return new BitmapImage2(CanvasPainter.transformBitmap(bitmap, transform));
	}
	
	public static BitmapImage2 createArgb4444(int width, int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		return new BitmapImage2(bitmap);
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final CanvasPainter createCanvas() {
		return new CanvasPainter(bitmap);
	}
	
	/**
	 * Can be called repeatedly; after the first call getBitmap returns null.
	 */
	public final void recycle() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}
	
	@Override
	public final Object clone() {
		Bitmap bitmap = Bitmap.createBitmap(this.bitmap);
		return new BitmapImage2(bitmap);
	}
}
