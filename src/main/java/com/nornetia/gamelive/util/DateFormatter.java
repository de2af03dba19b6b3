/*
 * Formats a seconds timestamp given as text as "MM-dd HH:mm" in the default time zone. Appending
 * "000" turns seconds into milliseconds, so "60" becomes 60000 ms. Text that Long.parseLong
 * rejects, null included, yields an empty string.
 */
package com.nornetia.gamelive.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	private static final String PATTERN = "MM-dd HH:mm";

	public static String format(String arg) {
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
			long millis = Long.parseLong(arg + "000");
			Date timestamp = new Date(millis);
			result = formatter.format(timestamp);
		} catch (NumberFormatException e) {

		}
		return result;
	}
}
