/*
 * Static helpers that ask system services, reached through MainActivity.instance, for network
 * state, telephony identifiers and vibration, and read version numbers from
 * MainActivity.packageInfo and fields from android.os.Build.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

public class DeviceManager {

	static boolean checkNetWorkStatus() {
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) MainActivity.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check makes
		// that case report false.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			netstate = true;
		}
		return netstate;
	}
	
	static int getVersionCode() {
		// Both version getters read MainActivity.packageInfo, which must be set before they are
		// called.
		return MainActivity.packageInfo.versionCode;
	}
	
	static String getVersionName() {
		return MainActivity.packageInfo.versionName;
	}

	static String getPhoneIMSI() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE); 
        // Returns whatever TelephonyManager reports, which can be null, for example with no SIM
        // present.
        return mTelephonyMgr.getSubscriberId(); 
	}

	static String getPhoneManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	static String getPhoneDevice() {
		return android.os.Build.DEVICE;
	}

	static String getPhoneProduct() {
		return android.os.Build.PRODUCT;
	}
	
	static String getPhoneIMEI() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE); 
        return mTelephonyMgr.getDeviceId(); 
	}
	
	static void setVibrator(long level) {
		// Vibrates only when slot 3 of cGame.m_nOption is non-zero; level is the vibration length
		// in milliseconds.
		if(cGame.m_nOption[3]!=0){
		Vibrator vibrator = (Vibrator)MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE); 
		vibrator.vibrate(level); 
		}
	}
	
	static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE); 
		// Like the other telephony getters, this can return null when the value is not available.
		return tm.getLine1Number();
		
	}
}
