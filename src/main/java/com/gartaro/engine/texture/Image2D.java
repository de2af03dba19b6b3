/*
 * Texture backed directly by an Android Bitmap for 2D rendering; bitmaps passed to the constructor
 * arrive already loaded, and load decodes again from the asset path.
 */
package com.gartaro.engine.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartaro.engine.asset.AssetLoader;
import com.gartaro.engine.resource.LoadState;

import java.io.IOException;
import java.io.InputStream;

public final class Image2D extends Texture {
	/**
	 * The bitmap must be non-null, because its size is read at once.
	 */
	protected Image2D(Bitmap image) {
		bitmap = image;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		loadState = LoadState.LoadOK;
	}
	
	@Override
	public final void load() {
		InputStream is = AssetLoader.open2(path);
		try {
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
