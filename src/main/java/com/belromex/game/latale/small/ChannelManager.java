/*
 * Reads the dc.property resource into Properties and uses it in two ways: checkChannel sets
 * screen-size flags from a width and reads the CHANNEL entry, and loadChannelFile turns every
 * entry into a lowercase query fragment. The static mask s_channel is tested against the bit
 * constants by isChannel.
 */
package com.belromex.game.latale.small;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class ChannelManager {

    /**
     * CHANNEL1 to CHANNEL8 are 2 << n, bits 1 to 8 (2 up to 256), and CHANNEL9 to CHANNEL15 are
     * bits 9 to 15, so every constant is a distinct bit and they can be OR-ed into one mask.
     */
    public static final int CHANNEL1 = 2 << 0, CHANNEL2 = 2 << 1, CHANNEL3 = 2 << 2, CHANNEL4 = 2 << 3, CHANNEL5 = 2 << 4, CHANNEL6 = 2 << 5, CHANNEL7 = 2 << 6, CHANNEL8 = 2 << 7,
            CHANNEL9 = 1 << 9, CHANNEL10 = 1 << 10, CHANNEL11 = 1 << 11, CHANNEL12 = 1 << 12, CHANNEL13 = 1 << 13, CHANNEL14 = 1 << 14, CHANNEL15 = 1 << 15;

    private static int s_channel;


    public static String[] key;
    public static String[] value;
    public static boolean isSmallVersion;
    public static boolean isLargeVersion;


    private static Properties loadProperty() {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = Util.GetResourceAsStream(DEVICE_PROPERTY_NAME);
            // On an IOException the trace is printed and the Properties come back with whatever
            // was loaded, possibly nothing.
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;

    }


    static boolean isChannel(int value) {
        // True when any bit of value is set in the mask, so several OR-ed channels match if one of
        // them is active.
        return (s_channel & value) != 0;
    }


    static void checkChannel(int scw) {//分辨率
        // Only widths 320 and 480 set a flag, and neither flag is cleared here.
        if (scw == 320) {
            isSmallVersion = true;
        } else if (scw == 480) {
            isLargeVersion = true;
        }
        Properties channel = loadProperty();
        String c = channel.getProperty("CHANNEL");
        // Throws NumberFormatException when CHANNEL is missing or not an integer, which ends the
        // method before the mask is assigned.
        Integer.parseInt(c);
        s_channel = CHANNEL1;
    }


    public static String loadChannelFile() {
        String url = "";
        Properties props = loadProperty();

        Enumeration p = props.propertyNames();
        // Order follows the Properties enumeration, not the file; an empty file yields an empty
        // string. Example: CHANNEL=5 becomes &channel=5 after lowercasing.
        while (p.hasMoreElements()) {
            String en = "" + p.nextElement();
            url += "&" + en + "=" + props.getProperty(en);
        }
        debug(url);

        return url.toLowerCase();
    }


    private static void debug(String v) {
        Debug.debug(v);
    }

    public static final String DEVICE_PROPERTY_NAME = "dc.property";
    public static final String CHANNEL_NAME = "CHANNEL";
}
