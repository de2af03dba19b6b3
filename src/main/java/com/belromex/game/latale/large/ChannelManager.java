/*
 * Reads the bundled dc.property resource. loadChannelFile folds all its entries into one lowercase
 * query-style string. checkChannel sets the small or large flag from the screen height and reads
 * the CHANNEL entry. The active channel is kept as a bit mask in s_channel, which isChannel tests
 * against the CHANNELn constants.
 */
package com.belromex.game.latale.large;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class ChannelManager {
	private static int s_channel;
	public static final String DEVICE_PROPERTY_NAME = "dc.property";

	/**
	 * Each channel is a distinct single bit from bit 1 up, so channels can be combined in one mask
	 * and tested with AND.
	 */
	public static final int CHANNEL1 = 1 << 1;
	public static final int CHANNEL2 = 1 << 2;
	public static final int CHANNEL3 = 1 << 3;
	public static final int CHANNEL4 = 1 << 4;
	public static final int CHANNEL5 = 1 << 5;
	public static final int CHANNEL6 = 1 << 6;
	public static final int CHANNEL7 = 1 << 7;
	public static final int CHANNEL8 = 1 << 8;
	public static final int CHANNEL9 = 1 << 9;
	public static final int CHANNEL10 = 1 << 10;
	public static final int CHANNEL11 = 1 << 11;
	public static final int CHANNEL12 = 1 << 12;
	public static final int CHANNEL13 = 1 << 13;
	public static final int CHANNEL14 = 1 << 14;
	public static final int CHANNEL15 = 1 << 15;

	public static final String CHANNEL_NAME = "CHANNEL";

	public static boolean isLargeVersion = false;
	public static boolean isSmallVersion = false;

	public static String key[];
	public static String value[];

	/**
	 * An IOException while reading is logged, and whatever entries were loaded before it are
	 * returned; the stream is closed either way.
	 */
	private static Properties loadProperty() {
		Properties property = new Properties();
		InputStream in = null;
		try {
			in = Util.GetResourceAsStream(DEVICE_PROPERTY_NAME);
			property.load(in);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return property;
	}

	public static String loadChannelFile() {

		String extend = "";

		Properties p = loadProperty();
		// Order follows the Properties enumeration, which is unsorted: entries A=1 and b=2 can
		// yield "&a=1&b=2" or "&b=2&a=1".
		for (Enumeration<?> key = p.propertyNames(); key.hasMoreElements();) {
			String k = "" + key.nextElement();
			String v = p.getProperty(k);
			extend += "&" + k + "=" + v;
		}
		debug(extend);

		// Case is lowered only after logging, so the debug output keeps the original case.
		return extend.toLowerCase();
	}

	static boolean isChannel(int channel) {
		return (s_channel & channel) != 0;
	}

	static void checkChannel(int screenHeight) {
		// Heights other than 320 and 480 change neither flag, and neither flag is ever cleared
		// here.
		if (screenHeight == 320) {
			isSmallVersion = true;
		} else if (screenHeight == 480) {
			isLargeVersion = true;
		}
		String channel = loadProperty().getProperty(CHANNEL_NAME);

		// A missing or non-numeric CHANNEL entry throws NumberFormatException here, before
		// s_channel is assigned.
		Integer.parseInt(channel);

		 s_channel = CHANNEL1;

	}

	private static void debug(String msg) {
		Debug.debug(msg);
	}
}
