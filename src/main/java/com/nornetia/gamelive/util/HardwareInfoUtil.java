/*
 * Collects device model, SDK level, OS release and screen size into a map of four string entries,
 * keyed by the PHONE_ constants.
 */
package com.nornetia.gamelive.util;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;

public class HardwareInfoUtil {

	public static final String PHONE_MODEL = "phone_model";
	public static final String PHONE_RESOLUTION = "phone_resolution";
	public static final String PHONE_OS_VERSION = "phone_os_version";
	public static final String PHONE_SDK_VERSION = "phone_sdk_version";
	
	public static HashMap<String, String> getHardwareInfo(Activity act) {
		String mModel;
		String mSDKVersion;
		String mOSVersion;
		String mResolvingPower = "";
		HashMap<String, String> mInfoMap = new HashMap<String, String>(4);

		WindowManager wm = act.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Joins the default display's width and height with "x", so 480 and 800 give "480x800".
		mResolvingPower = width + "x" + height;

		mModel = android.os.Build.MODEL;
		// Build.VERSION.SDK is the API level as a string, so this map needs no number conversion.
		mSDKVersion = android.os.Build.VERSION.SDK;
		mOSVersion = android.os.Build.VERSION.RELEASE;
		mInfoMap.put(PHONE_MODEL, mModel);
		mInfoMap.put(PHONE_SDK_VERSION, mSDKVersion);
		mInfoMap.put(PHONE_OS_VERSION, mOSVersion);
		mInfoMap.put(PHONE_RESOLUTION, mResolvingPower);

		return mInfoMap;
	}
}
