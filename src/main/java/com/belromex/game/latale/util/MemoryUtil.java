/*
 * Logs the device's currently available memory in whole MiB under the tag "MemoryUtil", as read
 * from ActivityManager.
 */
package com.belromex.game.latale.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public final class MemoryUtil {
	
	// 以MB为单位输出当前可用内存
	public static void logAvailableMemory(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		// Shifting the byte count right by 20 divides by 1,048,576, so 104,857,600 bytes logs as
		// 100.
		Log.d("MemoryUtil",""+(outInfo.availMem>>20)+"");
	}

}
