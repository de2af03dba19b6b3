/*
 * Turns a seconds timestamp string into month-day hour:minute text by appending "000", so "3600"
 * becomes 3600000 ms. Text that Long.parseLong rejects yields an empty string.
 */
package com.nornetia.gamelive.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormatter {

	public static String format(String time) {
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
			Date timestamp = new Date(Long.parseLong(time + "000"));
			result = formatter.format(timestamp);
		} catch (NumberFormatException e) {

		}
		return result;
	}
}
