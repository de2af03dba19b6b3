/*
 * Custom layout that starts an ad loader the first time it is attached to a window, resumes ads on
 * later attaches, and stops them on detach, all through AdManager's static methods.
 */
package com.dradalio.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 该类是包含广告的自定义控件，
 * 向广告区域添加该控件后广告将在控件附加到窗口时加载。
 */

public class AdView extends RelativeLayout {
	
	private Context context;
	private AdManager adLoader;
	/**
	 * Static handle to the most recently built AdView; each constructor overwrites it.
	 */
	protected static AdView adview = null;
	
	/**
	 * 以代码的方式构造AdView
	 * @param context 上下文对象，一般取所在Activity为参数
	 */
	public AdView(Context context) {
		super(context);
		adview = this;
		this.context = context;
	}
	
	/**
	 * 在XML布局中使用AdView时调用
	 * @param context 上下文对象，一般取所在Activity为参数
	 * @param attrs Android框架自动传入参数，无需手动赋值
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adview = this;
		AppConnect.getInstance(context);
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// The first attach creates the AdManager, and a reattach of the same view keeps it and
		// only calls the static resume.
		if(adLoader == null) {
			adLoader = new AdManager(context);
		}else {
			AdManager.resumeAd();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nothing is stopped if the view was never attached, because adLoader is still null then.
		if(adLoader != null) {
			AdManager.destroyAdSafely();
		}
	}
}
