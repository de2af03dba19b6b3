/*
 * Loads the dc.property data file as Properties, turns it into a lowercased query string, and
 * records the screen size class and a bit-flag set during setup.
 */
package com.belromex.game.latale.large;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public final class ChannelConfig {
	public static boolean is480;
	public static boolean is320;

	private static int flags;

	public static String buildQueryString() {
		String result = "";
		final Properties propertyData = loadProperties();
		final Enumeration keys = propertyData.propertyNames();
		while (keys.hasMoreElements()) {
			final String key = "" + keys.nextElement();
			// Each pair is added as "&key=value" in whatever order propertyNames yields it, and
			// the whole string, values included, is lowercased, so CHANNEL=5 gives "&channel=5".
			result = result + "&" + key + "=" + propertyData.getProperty(key);
		}
		DebugLog.start();
		return result.toLowerCase();
	}

	/**
	 * After setup, flags holds only the bit value 2, so hasFlag(2) is true and hasFlag(1) is
	 * false.
	 */
	static boolean hasFlag(final int flagBit) {
		return (flags & flagBit) != 0;
	}

	private static Properties loadProperties() {
		final Properties cfg = new Properties();
		try {
			final InputStream in = DataFileManager.openStream("dc.property");
			try {
				cfg.load(in);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return cfg;
	}

	static void setup(final int resolution) {
		if (resolution == 320) {
			is320 = true;
		} else if (resolution == 480) {
			is480 = true;
		}

		// CHANNEL must hold an integer, or parseInt throws before flags is set.
		Integer.parseInt(loadProperties().getProperty("CHANNEL"));
		flags = 2;
	}
}
