/*
 * AsyncTask that loads one image. Execute it with params[0] as the ImageCallback and params[1] as
 * the URL string. The fetch runs on a background thread through ImageLoader.fetchDrawable, and the
 * callback gets the Drawable on the UI thread with an empty URL string.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * 使用AsycnTask实现异步，加载图片
 * @see 实现图片的加载和异步回调接口
 */
public final class DrawableLoadTask extends AsyncTask {
	private ImageCallback callback;

	Bitmap bitmap;

	private static Drawable fetchDrawable(String urlString) {
		Drawable d = null;
		try {
			URL url = new URL(urlString);
			InputStream is = (InputStream) url.getContent();

			// 从输入流创建Drawable
			d = Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return d;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		callback = (ImageCallback) params[0];
		return ImageLoader.fetchDrawable((String) params[1]);
	}

	@Override
	protected final void onCancelled() {
		if (bitmap != null)
			bitmap.recycle();
		callback = null;
		System.gc();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Drawable drawable = (Drawable) result;
		// drawable is null when the fetch failed.
		callback.onImageLoaded(drawable, "");
	}

}
