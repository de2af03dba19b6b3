/*
 * Builds and animates a single banner ad view. setAdData stores the ad's fields, parses a
 * comma-separated animation spec, fetches the icon and calls buildLayout. buildLayout sizes a
 * horizontal layout from the screen and spec, fills it with either an icon-and-text layout or a
 * full image, and posts it to AdView's handler. Each setAdData starts an AdTimeoutTask, which
 * watches time and the static isShowing flag. stop clears that flag and posts a RemoveAdTask.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

final class BannerView {
	RelativeLayout container;   //广告条广告主View
	private String adName,adType,adDesc; //广告名称、类别、描述
	private Bitmap adImage;											  //广告图标
	/**
	 * Set in setAdData just after the layout is built; AdTimeoutTask measures the banner's age
	 * from it.
	 */
	long time;                            //广告显示开始时间
	String adId, appListId, targetUrl;	  //广告ID、广告位ID、点击链接
	/**
	 * Integer slots 0..6 of the animation spec: animation kind, duration in ms, four type
	 * arguments, and the height factor used for the banner height.
	 */
	private int[] intParams = new int[7];     //动画参数
	/**
	 * Float slots 7..15 of the spec: fade start and end, the layout animation delay, then the
	 * arguments of the second animation.
	 */
	private float[] floatParams = new float[9];	//动画参数
	private AdLauncher backgroundImage, logoImage;    //默认广告背景、logo图标
	/**
	 * Shared by every banner, and read by each AdTimeoutTask to decide whether to keep polling.
	 */
	static boolean isShowing = false;                     //当前广告显示状态
	
	public BannerView(){
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	}	
    
	private void buildLayout(Context context) {
		int viewWidth = 0, viewHeight = 0;
		// Width is the shorter side of the screen. For example, in portrait with heightPixels 800
		// and height factor 50, the height is (int)(800 / 533.0 * 50) = 75.
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
			viewHeight = (int) (context.getApplicationContext().getResources().getDisplayMetrics().heightPixels / 533.0 * intParams[6]);
		} else {
			viewWidth = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
			viewHeight = (int) (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 533.0 * intParams[6]);
		}
		container = new RelativeLayout(context);
		LinearLayout adLayout = new LinearLayout(context);
		adLayout.setOrientation(LinearLayout.HORIZONTAL);
		adLayout.setGravity(Gravity.CENTER_VERTICAL);
		adLayout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
		// Type "0" shows icon, logo and two text lines over a background image; any other type
		// shows only the icon image; a null type leaves the layout empty.
		if(adType != null) {
			if (adType.equals("0")) {
				try {
					// Background and logo bitmaps are loaded once per BannerView and reused on
					// later builds.
					if (backgroundImage == null) {
						backgroundImage = AdLauncher.fromResource("adimage/beijing.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				adLayout.setBackgroundDrawable(new BitmapDrawable(backgroundImage.getBitmap()));
				RelativeLayout imageLayout = new RelativeLayout(context); 
				if(adImage != null) {
					ImageView adImageView = new ImageView(context);
					adImageView.setImageBitmap(adImage);
					// The icon is a square 2 px smaller than the banner height, and the logo added
					// after it is full height, drawn over it in the same RelativeLayout.
					adImageView.setLayoutParams(new LinearLayout.LayoutParams(viewHeight - 2, viewHeight - 2));
					adImageView.setPadding(1, 1, 0, 0);
					adImageView.setScaleType(ScaleType.FIT_XY);
					imageLayout.addView(adImageView);
					try {
						if (logoImage == null) {
							logoImage = AdLauncher.fromResource("adimage/log.png");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageView logoView= new ImageView(context);
					logoView.setImageBitmap(logoImage.getBitmap());
					logoView.setPadding(0, 0, 0, 0);
					logoView.setLayoutParams(new LinearLayout.LayoutParams(viewHeight, viewHeight));
					logoView.setScaleType(ScaleType.FIT_XY);
					imageLayout.addView(logoView);
				}
				adLayout.addView(imageLayout);
				LinearLayout textLayout = new LinearLayout(context);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				textLayout.setGravity(Gravity.CENTER_VERTICAL);
				TextView nameView = new TextView(context);
				nameView.setText(adName);
				nameView.setSingleLine();
				nameView.setTextSize(AdManager.defaultTextSize);
				nameView.setShadowLayer(0, 0, 0, AdManager.backgroundColor);
				System.out.print("banner_h = " + viewHeight);
				// Bottom padding is 3 px only on banners at least 45 px tall.
				nameView.setPadding(2, 1, 0, viewHeight < 45 ? 0 : 3);
				nameView.setGravity(Gravity.CENTER_VERTICAL);
				nameView.setTextColor(AdManager.textColor);
				textLayout.addView(nameView);
				TextView descView = new TextView(context);
				descView.setText(adDesc);
				descView.setSingleLine();
				descView.setTextSize(AdManager.defaultTextSize-4);
				descView.setShadowLayer(0, 0, 0, AdManager.backgroundColor);
				descView.setPadding(2, 0, 4, 4);
				descView.setGravity(Gravity.CENTER_VERTICAL);
				descView.setTextColor(0xFF333333);
				textLayout.addView(descView);
				adLayout.addView(textLayout);
			} else {
				ImageView adImageView = new ImageView(context);
				adImageView.setImageBitmap(adImage);
				adImageView.setScaleType(ScaleType.FIT_XY);
				adLayout.addView(adImageView);
			}
		};
		container.addView(adLayout);
		// Every banner gets a fade from floatParams[0] to [1], combined with one more animation
		// chosen by intParams[0].
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(floatParams[0], floatParams[1]);
		animation.setDuration(intParams[1]);
		set.addAnimation(animation);

		// Kind 0 is a second fade, 1 a scale, 2 a rotation, and any other value a translation. The
		// int slots give the pivot or delta types.
		switch (intParams[0]) {
		case 0: {
			animation = new AlphaAnimation(floatParams[3], floatParams[4]);
			break;
		}
		case 1: {
			animation = new ScaleAnimation(floatParams[3], floatParams[4], floatParams[5], floatParams[6], intParams[2], floatParams[7], intParams[3], floatParams[8]);
			break;
		}
		case 2: {
			animation = new RotateAnimation(floatParams[3], floatParams[4], intParams[2], floatParams[5], intParams[3], floatParams[6]);
			break;
		}
		default: {
			animation = new TranslateAnimation(intParams[2], floatParams[3], intParams[3], floatParams[4], intParams[4], floatParams[5], intParams[5], floatParams[6]);
			break;
		}
		}
		animation.setDuration(intParams[1]);
		set.addAnimation(animation);
		// floatParams[2] is the delay between child animations in the layout animation.
		container.setLayoutAnimation(new LayoutAnimationController(set, floatParams[2]));
		// The container is attached only when AdView exists and has a handler; isShowing is still
		// set below either way.
		if (AdView.adview != null && AdView.adview.getHandler() != null) {
			AdView.adview.getHandler().post(new AddViewTask(this));
		}
		adLayout.setOnTouchListener(new AdTouchListener(this, context));
		isShowing = true;
	}
	
	//设置广告条广告数据
	public final void setAdData(Context context, String adId, String listId, String adName, String adIcon, String adType, String adUrl, String adDesc, String animation) {
		this.adId = adId;
		this.appListId = listId;
		this.adName = adName;
		this.adType = adType;
		this.targetUrl = adUrl;
		this.adDesc = adDesc;
		new StringBuilder("AnimationData = ").append(animation);
		// Parsed into ints [2,1000,1,1,1,1,50] and floats [0,1,1.5,0,360,0,1,0,0]: fade in from 0
		// to 1 over 1000 ms, plus a 0→360 rotation with self-relative pivot types, and a height
		// factor of 50.
		String defaultAnimation = "2,1000,1,1,1,1,50,0.0f,1.0f,1.5f,0.0f,+360.0f,0.0f,1.0f,0.0f,0.0f";
		// Both a null value and the literal text "null" from the server fall back to the default
		// spec.
		if ("null".equals(animation) || animation == null) {
			animation = defaultAnimation;
		}
		String[] animParts = animation.split(",");
		// Specs with fewer than 16 parts use the default; parts after the sixteenth are ignored.
		if (animParts.length < 16) {
			animParts = defaultAnimation.split(",");
		}
		// If a number cannot be parsed, the default is parsed instead. Slots filled before the
		// failure are overwritten.
		try {
			parseAnimation(animParts);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			parseAnimation(defaultAnimation.split(","));
		}
		// The icon is fetched before buildLayout, which reads adImage.
		adImage = AdManager.getAdInstance().getimageAd(adIcon, context);
		buildLayout(context);
		time = System.currentTimeMillis();
		// A new AdTimeoutTask thread starts with each ad set, and it runs while isShowing stays
		// true.
		new Thread (new AdTimeoutTask(this, context)).start();
	}
	
	
	private void parseAnimation(String[] parts) {
		// The first 7 parts become ints and the next 9 become floats. Surrounding spaces are
		// trimmed, and Float also accepts a sign and an "f" suffix, as in "+360.0f".
		for (int i = 0; i < 7; i++) {
			intParams[i] = new Integer(parts[i].trim());
		}
		for(int i = 7;i < 16;i++) {
			floatParams[i-7] = new Float(parts[i].trim());
		}
	}
	
	//停止广告条显示
	public final void stop() {
		// Clearing the flag ends any running AdTimeoutTask loop; the view itself is removed on
		// AdView's handler thread.
		isShowing = false;
		if (AdView.adview != null && AdView.adview.getHandler() != null) {
			AdView.adview.getHandler().post(new RemoveAdTask(this));
		}
	}
}
