/*
 * Wraps an Android Bitmap and caches its width and height. Images come from streams, from named or
 * numbered resources, from byte arrays, from pixel arrays, as blank images of a given size, or as
 * a cropped and transformed region of another image. Decoding shares static BitmapFactory option
 * sets, and the alpha flag chooses between them. With alpha the image is ARGB_4444; without it the
 * image is RGB_565. Drawing into an image goes through a Graphics built on its bitmap, and destroy
 * releases the pixels.
 */
package com.belromex.game.latale.small;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image{
	/**
	 * These option sets are static and shared by every decode, so changing a field here changes
	 * all later decodes that use that set.
	 */
	public static final BitmapFactory.Options ARGB4444options = new BitmapFactory.Options();
	public static final BitmapFactory.Options ARGB8888options = new BitmapFactory.Options();
	public static final BitmapFactory.Options RGB565options = new BitmapFactory.Options();
	
	static{
		ARGB4444options.inDither = false;
		ARGB4444options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// inPurgeable lets the system drop the decoded pixels under memory pressure and decode
		// them again when they are needed.
		ARGB4444options.inPurgeable = true;
		
		ARGB8888options.inDither = false;
		ARGB8888options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ARGB8888options.inPurgeable = true;
		
		RGB565options.inDither = false;
		RGB565options.inPreferredConfig = Bitmap.Config.RGB_565;
		RGB565options.inPurgeable = true;
	}
	/**
	 * 绘图大小
	 */
	private int bitmapW, bitmapH;
	private Bitmap bitmap;
	
	/**
	 * 不带透明通道，使用RGB565
	 */
	public static Image createImage(InputStream stream) {
		return createImage(stream, false);
	}
	
	
	public static Image createImage(InputStream stream, boolean alpha) {
		Image image = null;
		if (stream != null) {
			// The alpha flag picks the option set: true gives ARGB_4444 and false gives RGB_565.
			image = new Image(BitmapFactory.decodeStream(stream, null, alpha ? ARGB4444options : RGB565options));
		} else {
			Debug.warning("Image", "stream is null!");
		}
		return image;
	}
	
	/**
	 * 不带透明通道，使用RGB565
	 */
	public static Image createImage(int width, int height) {
		return createImage(width, height, false);
	}
	
	public static Image createImage(int width, int height, boolean alpha) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, alpha ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
		return new Image(bitmap);
	}
	
	public static Image createImage(String name) {
		Image image = null;
		InputStream inputStream = null;
		
		try {
			inputStream = Util.GetResourceAsStream(name);
			// Any exception thrown while opening or decoding is caught below, so a failed load
			// returns null instead of throwing.
			image = createImage(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here whether or not the decode succeeded.
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return image;
	}
	
	public static Image createImage(int id) {
		Image image = null;
		InputStream inputStream = null;
		
		try {
			inputStream = Util.GetResourceAsStream(id);
			image = createImage(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return image;
	}
	
	public static Image createImage(byte[] bytes, int offset, int len, boolean alpha) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, offset, len, alpha ? ARGB4444options : RGB565options);
		return new Image(bitmap);
	}
	

	public static Image createImage(Image image, int x, int y, int width, int height, int transform){
		// The region is taken in source pixel coordinates and must lie inside the source bitmap.
		// Graphics.getTransBitMap then applies the transform code, and the source image is left
		// untouched.
		Bitmap bmp= Bitmap.createBitmap(image.bitmap, x, y, width, height);
		Bitmap temp= Graphics.getTransBitMap(bmp, transform);
		image = new Image(temp);
		return image;
		
	}
	public static final Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		// rgb holds width*height ARGB ints row by row; processAlpha chooses ARGB_4444 over
		// RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(rgb, width, height, processAlpha ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
		return new Image(bitmap);
	}
	
	protected Image(Bitmap _bitmap) {
		bitmap = _bitmap;
		// Width and height are read once here, so getWidth and getHeight still return them after
		// destroy.
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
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
	
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Copies the region into rgbData starting at offset, with scanlength ints per row; for a
		// tightly packed copy pass scanlength equal to width.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
	
	@Override
	public Image clone() {
		Image image = null;
		//create new bitmap from original one
		image = new Image(Bitmap.createBitmap(bitmap));
		return image;
	}
	
	public void destroy() {
		if (bitmap != null) {
			// Recycling is skipped if the bitmap is already recycled, and the reference is then
			// cleared, so a second destroy does nothing.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}
}
