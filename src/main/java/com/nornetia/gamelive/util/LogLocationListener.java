/*
 * Location listener that only logs. Each callback writes its name and one value through
 * Logger.log: the latitude for a new fix, the provider name for enable and disable, and the status
 * code for a status change. It keeps no state, so one instance can serve several registrations.
 */
package com.nornetia.gamelive.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.nornetia.gamelive.log.Logger;

final class LogLocationListener implements LocationListener {

	@Override
	public final void onLocationChanged(Location location) {
		Logger.log((new StringBuilder()).append("onLocationChanged:")
				.append(location.getLatitude()).toString());
	}

	@Override
	public final void onProviderDisabled(String provider) {
		Logger.log((new StringBuilder()).append("onProviderDisabled:")
				.append(provider).toString());
	}

	@Override
	public final void onProviderEnabled(String provider) {
		Logger.log((new StringBuilder()).append("onProviderEnabled:")
				.append(provider).toString());
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.log((new StringBuilder()).append("onStatusChanged:").append(status)
				.toString());
	}

}
