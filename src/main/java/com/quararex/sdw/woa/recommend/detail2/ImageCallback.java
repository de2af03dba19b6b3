/*
 * Receives a loaded Drawable together with the URL it came from.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.graphics.drawable.Drawable;

/**
 * @see 图片异步加载回调接口
 */
public interface ImageCallback {

	public abstract void onImageLoaded(Drawable drawable, String imageUrl);

}
