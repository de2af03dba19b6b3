/*
 * Texture for the OpenGL path that pads its bitmap to power-of-two sides before upload. Both the
 * constructor and load pass a decoded bitmap through setBitmap. That method sizes the padded
 * surface, copies the image into its top-left corner when padding is needed, and hands the result
 * to the uploader. A texture name of zero marks a texture that has no GL storage.
 */
package com.gartaro.engine.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import com.gartaro.engine.asset.AssetLoader;

import javax.microedition.khronos.opengles.GL10;

public final class PowerOfTwoTexture extends Texture {
	protected int texWidth;
	protected int texHeight;
	 // GL_MODULATE, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
	protected int[] colorFactors = new int[]{ GL10.GL_MODULATE, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA };
	
	protected boolean  recycleSource = false;
	 // GL 纹理名
	protected int textureName = 0;

	public PowerOfTwoTexture(Bitmap bmp) {
		this(bmp, (byte)0);
	}
	
	private PowerOfTwoTexture(Bitmap bmp, byte ignored) {
		if(null != bmp && ! bmp.isRecycled()) {
			setBitmap(bmp);
		} 
		else {
			textureName = 0;
		}
	}
	
	private void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		// Doubles from 1 until the value reaches at least the width; for example, width 100 gives
		// 128 and width 64 stays 64.
		int i = 1;
		while (true) {
			if (this.width > i)
				i *= 2;
			else {
				this.texWidth = i;
				break;
			}
		}

		i = 1;
		while (true) {
			if (this.height > i)
				i *= 2;
			else {
				this.texHeight = i;
					break;
			}
		}
		textureName = 0;
		recycleSource = true;
		
		// For a 100x64 bitmap, the padded 128x64 copy replaces it and the source is recycled;
		// sizes that are already powers of two skip the copy.
		if(texWidth != width || texHeight != height) {
			Bitmap renderedBmp = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(renderedBmp);
			canvas.save();
			canvas.drawBitmap(bitmap,0,0,null);
			if(null != bitmap && ! bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = renderedBmp;
		}
		TextureUploader.uploadTexture(this);
	}
	
	@Override
	public final void load() {
		InputStream in = AssetLoader.open2(path);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in);
		} finally {
			if(null != in) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if(null != bmp) {
			setBitmap(bmp);
		}
		else {
			textureName = 0;
		}
	}
	
	public final void setColorFactors(int mode, int srcFunc, int dstFunc) {
		colorFactors[0] = mode;
		colorFactors[1] = srcFunc;
		colorFactors[2] = dstFunc;
	}
}
