/*
 * Never calls the GLUserCB passed to either callback overload, whatever canCancel is, and opens no
 * screen.
 */
package com.nornetia.gamelive.api.ui;

import android.app.Activity;

import com.nornetia.gamelive.api.callback.GLUserCB;

/**
 * 用户登录界面入口，当前各方法均为空实现
 * 
 */
public class GLLoginUI {

	public static void show(Activity act, GLUserCB cb) {
		
	}

	public static void show(Activity act, GLUserCB cb, boolean canCancel) {
		
	}

	public static void show(Activity act) {
		
	}
}
