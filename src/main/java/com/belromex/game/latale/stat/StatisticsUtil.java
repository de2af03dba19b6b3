/*
 * Reads app and device identifiers for the statistics request and starts that request. The channel
 * falls back to "0" when the package lookup throws NameNotFoundException, while the IMSI, IMEI and
 * Android id become empty strings when the platform returns null. The IMSI and IMEI come from the
 * telephony system service of the given context.
 */
package com.belromex.game.latale.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class StatisticsUtil {
	private static final String TAG = StatisticsUtil.class.getSimpleName();
	
	public static void report(Context context) {
		Log.d(TAG, "report");
		// Each call creates and starts a new task; repeated calls send repeated reports.
		new StatisticsTask(context).execute();
	}
	
	/**
     * 获得渠道号
     */
    public static String getChannel(Context context) {
        String value = "0";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // The channel is the HY_CHANNEL entry in the application's manifest meta-data.
                value = appInfo.metaData.getString("HY_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 获得IMSI
     */
    public static String getImsi(Context context) {
    	String imsi = getTelephonyManager(context).getSubscriberId();
    	if (imsi == null) {
    		imsi = "";
    	}
    	return imsi;
    }
    
    /**
     * 获得IMEI
     */
    public static String getImei(Context context) {
    	String deviceId = getTelephonyManager(context).getDeviceId();
    	if (deviceId == null) {
    		deviceId = "";
    	}
    	return deviceId;
    }
	
	/**
	 * 获得ANDROID_ID
	 */
	public static String getAndroidId(Context context) {
		String id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		if (id == null) {
			id = "";
		}
		return id;
	}
	
	private static TelephonyManager getTelephonyManager(Context context) {
		// Looks up the telephony service from the context on every call.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
