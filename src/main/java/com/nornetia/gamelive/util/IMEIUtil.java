/*
 * Returns TelephonyManager's device id unchanged; reading it needs the phone-state permission.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IMEIUtil {

	public static String getImei(Context act) {
		TelephonyManager tm = (TelephonyManager) act
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}
}
