/*
 * Provides static accessors for device and app details, drawn from the system services of
 * MainActivity.instance, the Build constants and MainActivity.packageInfo, plus a vibration
 * helper. The service-based methods need MainActivity.instance to be set before they are called.
 * Telephony values are returned exactly as TelephonyManager reports them.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

public class DeviceManager {
	
	//电话号码
	static String getPhoneNumber()   
	 {    
	   // Reading telephony identifiers requires the app to hold the phone-state permission on
	   // Android.
	   TelephonyManager phoneManager = (TelephonyManager)MainActivity.instance.getSystemService(
				Context.TELEPHONY_SERVICE);
	    return phoneManager.getLine1Number();
	}
    // IMEI
    static String getPhoneIMEI()   
    {   
      TelephonyManager mTelephonyMgr = (TelephonyManager)MainActivity.instance.getSystemService(
				Context.TELEPHONY_SERVICE);
        return  mTelephonyMgr.getDeviceId();
    }
	// get Phone Model
    static String getPhoneProduct()
    {
    	return android.os.Build.PRODUCT;
    }
    //get Phone device
    static String getPhoneDevice()
    {
    	return android.os.Build.DEVICE;
    }
    //get Phone manufacturer
    static String getPhoneManufacturer()
    {
    	return android.os.Build.MANUFACTURER;
    }
    // IMSI
    static String getPhoneIMSI()   
    {   
      TelephonyManager mTelephonyMgr = (TelephonyManager)MainActivity.instance.getSystemService(
				Context.TELEPHONY_SERVICE);
    	return mTelephonyMgr.getSubscriberId();
    }
    
    static boolean checkNetWorkStatus()
    {
    	boolean netStatus = false;
    	ConnectivityManager conManager = (ConnectivityManager)MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
    	// Reports false both when no network is active and when the active network says it is
    	// unavailable.
    	if(networkInfo != null)
    	{
    		if(networkInfo.isAvailable())
    		{
    			netStatus = true;
    		}
    	}
    	return netStatus;
    }

	static int getVersionCode () {
		// Reads the cached PackageInfo, so MainActivity.packageInfo must already be filled in.
		return MainActivity.packageInfo.versionCode;
	}

	static String getVersionName () {
		return MainActivity.packageInfo.versionName;
	}

    static void setVibrator(long miliSeconds)
    {
        // Vibration happens only when game option 3 is nonzero; the duration is in milliseconds.
        if(cGame.m_nOption[3]!=0)
        {
            Vibrator v = (Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(miliSeconds);
        }
    }
	}
