package com.dradalio.main;

import android.app.Activity;
import android.content.Context;

/**
 * 开发者通过AppConnect.setMethodRewrite设置，在打开各广告页面后得到通知。
 */
public interface MethodRewrite {
	void setShowOffers(Context context);

	void setShowMore(Context context);

	void setShowFeedback(Context context);

	void setShowAdFull(Context context);

	void setLogin(Activity activity);

	void setBannerShow(Context context);
}
