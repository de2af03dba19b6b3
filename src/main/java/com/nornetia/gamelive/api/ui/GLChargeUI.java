package com.nornetia.gamelive.api.ui;

import android.app.Activity;

/**
 * 充值界面入口
 *
 */
public class GLChargeUI {

	/**
	 * 当前为空实现
	 * 
	 * @param act 当前Activity
	 */
	public static void show(Activity act) {
	}
}
