/*
 * Provides the same helpers as LBSUtil, but uses the literal provider names "gps" and "network",
 * which equal the LocationManager constants, and a shared LogLocationListener.
 * startLocationService registers that one static listener with both providers at 10000 ms and 500
 * m minimums, and stopLocationService removes it from both.
 */
package com.nornetia.gamelive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public final class LocationHelper {

	private static final LocationListener listener = new LogLocationListener();

	public static void openLocationSettings(Activity activity) {
		Intent intent = new Intent();
		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// Opens the settings screen with request code 0, so its result reaches activity's
		// onActivityResult under that code.
		activity.startActivityForResult(intent, 0);
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// True when either provider is on; false only when both are off.
		return locationManager.isProviderEnabled("gps")
				|| locationManager.isProviderEnabled("network") ? true : false;
	}

	public static void startLocationService(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates("gps", 10000, 500,
				listener);
		locationManager.requestLocationUpdates("network", 10000, 500,
				listener);
	}

	public static void stopLocationService(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(listener);
	}

	public static Location getLocationByGPS(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation("gps");
		return location;
	}

	public static Location getLocationByNetwork(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getLastKnownLocation("network");

	}
}
