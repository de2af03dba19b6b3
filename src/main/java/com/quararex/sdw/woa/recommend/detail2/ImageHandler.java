/*
 * Delivers a Drawable fetched on a pool thread, with its URL, to the ImageCallback on the Looper
 * of the thread that created this handler.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * 图片异步加载通知类
 * 
 * @see 图片加载成功后使用handler来通知调用者
 */
final class ImageHandler extends Handler {
	final ImageCallback callback;
	final String url;

	ImageHandler(ImageCallback callback, String url) {
		super();
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message message) {
		if (callback != null) {
			callback.onImageLoaded((Drawable) message.obj, url);
		}
	}
}
