/*
 * Gathers device facts once at construction for ad and payment requests: OS release and SDK, brand
 * and model, IMEI with an Android ID fallback, and IMSI. It also records the active network's
 * type, a numeric APN code that ApiClient uses to pick a proxy, and the screen size. Static
 * helpers report network availability, the first non-loopback IP address and the external storage
 * path.
 */
package com.dradalio.main;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

class DeviceInfo
{
	protected String brand;
	private Context context;
	protected String imei;
	protected String imsi;
	protected String model;
	protected String networkType;
	protected String osRelease;
	protected String sdkVersion;
	protected int proxyType;
	protected String screenSize;

	DeviceInfo()
	{
	}

	protected DeviceInfo(Context context1)
	{
		final SimpleDateFormat timeformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		context = context1;
		final String s = (new StringBuilder()).append(new Date().getTime()).toString();
		((new StringBuilder()).append(s).toString()).substring(0, 10);
		osRelease = Build.VERSION.RELEASE;
		sdkVersion = Build.VERSION.SDK;
		brand = Build.BRAND;
		model = Build.MODEL;
		getLocalIpAddress();
		final TelephonyManager telephonymanager = (TelephonyManager) context1.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id falls back to ANDROID_ID. A failure there is only logged, leaving imei
		// null.
		imei = telephonymanager.getDeviceId();
		if (imei == null)
		{
			try
			{
				imei = Settings.Secure.getString(context1.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		try
		{
			// A failure is only logged and leaves imsi null.
			imsi = telephonymanager.getSubscriberId();
		}
		catch (Exception exception1)
		{
			exception1.printStackTrace();
		}
		// Network fields are filled only when a network is active. Otherwise networkType stays
		// null and proxyType keeps its default 0, the wifi code, so fetchUrl connects directly.
		if (isNetworkAvailable(context1))
		{
			final NetworkInfo networkinfo = ((ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Non-wifi networks use the lowercased extra info. A null extra info throws, and the
			// catch stores a fixed fallback label.
			if (networkinfo.getTypeName().equals("WIFI"))
			{
				networkType = "wifi";
			}
			else
			{
				try
				{
					networkType = networkinfo.getExtraInfo().toLowerCase();
				}
				catch (Exception exception2)
				{
					exception2.printStackTrace();
					networkType = "\u672a\u77e5";
				}
			}
			// map the APN name to a numeric network type, -1 when unknown
			int apnType;
			// For example, extra info "CMWAP " becomes "cmwap " and is trimmed here to "cmwap".
			// That gives 2, which makes fetchUrl use a proxy. The fallback label and any unlisted
			// name give -1.
			if (networkType != null)
			{
				final String type = networkType.toLowerCase().trim();
				if (type.length() == 0)
				{
					apnType = -1;
				}
				else if (type.equals("wifi"))
				{
					apnType = 0;
				}
				else if (type.equals("cmnet"))
				{
					apnType = 1;
				}
				else if (type.equals("cmwap"))
				{
					apnType = 2;
				}
				else if (type.equals("uninet"))
				{
					apnType = 3;
				}
				else if (type.equals("uniwap"))
				{
					apnType = 4;
				}
				else if (type.equals("3gnet"))
				{
					apnType = 5;
				}
				else if (type.equals("3gwap"))
				{
					apnType = 6;
				}
				else if (type.equals("ctnet"))
				{
					apnType = 7;
				}
				else if (type.equals("ctwap"))
				{
					apnType = 8;
				}
				else if (type.equals("internet"))
				{
					apnType = 9;
				}
				else
				{
					apnType = -1;
				}
			}
			else
			{
				apnType = -1;
			}
			proxyType = apnType;
		}
		Locale.getDefault().getLanguage();
		// The cast to Activity throws for other contexts; that is logged and screenSize stays
		// null. Width and height are joined with *, e.g. 480*800.
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		try
		{
			((Activity) context1).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenSize = (new StringBuilder()).append(displaymetrics.widthPixels).append("*").append(displaymetrics.heightPixels).toString();
		}
		catch (Exception exception3)
		{
			exception3.printStackTrace();
		}
	}

	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	protected static boolean isNetworkAvailable(Context context1)
	{
		boolean flag = false;
		NetworkInfo networkinfo = ((ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ((networkinfo != null) && (networkinfo.isAvailable()))
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the first non-loopback address found while walking the interfaces in order, which
	 * may be IPv6. Returns null when there is none or on SocketException.
	 */
	private static String getLocalIpAddress()
	{
		try
		{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements())
			{
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements())
				{
					InetAddress inetaddress = addresses.nextElement();
					if (!inetaddress.isLoopbackAddress())
					{
						return inetaddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException socketexception)
		{
			Log.e("LOG_TAG", socketexception.toString());
		}
		return null;
	}

	/**
	 * Returns the storage root only when media is mounted. Otherwise, or on any exception, it
	 * returns the string "null" rather than a null reference.
	 */
	protected static String getSdCardPath()
	{
		File file;
		try
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				file = Environment.getExternalStorageDirectory();
			}
			else
			{
				file = null;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			file = null;
		}
		return file != null ? file.toString() : "null";
	}
}
