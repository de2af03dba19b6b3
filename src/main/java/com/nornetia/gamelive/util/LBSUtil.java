/*
 * Location helpers that each fetch LocationManager from the given context. They check whether GPS
 * or network location is on, start and stop updates, return last known fixes and open the system
 * location settings. Start and stop share one static listener that only logs through Logger, so
 * updates run until stopLocationService removes it.
 */
package com.nornetia.gamelive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.nornetia.gamelive.log.Logger;

public class LBSUtil {

	/**
	 * A single static instance lets removeUpdates in stopLocationService match the listener that
	 * startLocationService registered.
	 */
	private static final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Logger.println("onLocationChanged:" + location.getLatitude());
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.println("onProviderDisabled:" + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.println("onProviderEnabled:" + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.println("onStatusChanged:" + status);
		}
	};

	public static boolean isEnabled(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void startLocationService(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are registered with minimums of 10000 ms and 500 m between updates.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				10000, 500, mLocationListener);
		mLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 10000, 500, mLocationListener);
	}

	public static void stopLocationService(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// One removeUpdates call removes the listener from both providers.
		mLocationManager.removeUpdates(mLocationListener);
	}

	public static Location getLocationByGPS(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Returns the cached fix without making a new request, so the result can be null or stale.
		Location location = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location;
	}

	public static Location getLocationByNetwork(Context context) {
		LocationManager mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	public static void openLocationSetting(Activity act, int requestCode) {
		Intent locationIntent = new Intent();
		locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The settings screen's result comes back to act's onActivityResult under requestCode.
		act.startActivityForResult(locationIntent, requestCode);
	}
}
