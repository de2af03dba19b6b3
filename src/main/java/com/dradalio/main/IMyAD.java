package com.dradalio.main;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 广告加载接口：请求广告内容、下载广告图片、处理点击、停止下载。
 */
interface IMyAD {
	String sendRequest(String url);

	Bitmap getAd(String url, Context context);

	Bitmap getimageAd(String url, Context context);

	void setAdListener(Context context, String adId, String listId, String trackingUrl);

	void Destroy();
}
