/*
 * Pool-thread job that fetches one URL, caches the Drawable as a soft reference and sends it to
 * the handler; on failure nothing is cached and the callback is not called.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 异步加载图片
 * @see 使用Runnable封装加载图片的实现，接口调用
 */
final class ImageTask implements Runnable {
	final String url;

	final Handler handler;

	ImageTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable d = ImageLoader.fetchDrawable(url);
		if (d != null) {
			// 若读取成功则放入缓冲类中
			ImageLoader.cache.put(url, new SoftReference(d));
			Message message = handler.obtainMessage(0, d);
			handler.sendMessage(message);
		}
	}
}
