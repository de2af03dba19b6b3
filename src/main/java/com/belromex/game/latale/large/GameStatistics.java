/*
 * Game-side bookkeeping and reporting helpers. spendBalance deducts a price from the account
 * balance and writes the remainder to a file. reportActivation and reportLogin send reports to a
 * stats server on background threads. shouldShowHelp decides whether the help screen should
 * appear. shouldShowHelp sets helpState, which reportActivation sends as the "type" parameter, so
 * the report carries the result of the last help check, or 0 if none has run. BulletinRequest
 * fills the bulletin fields.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class GameStatistics {
    private static int helpState = 0;
    public static String bulletinTitle = null;
    public static String bulletinContent = null;

    /**
     * Charges paramInt2 units at 600 each when paramInt1 is 12 and at 200 each otherwise; for
     * example, type 12 with 3 units costs 1800. With enough balance it writes the remainder and
     * returns 0. Otherwise it returns -106112 and writes nothing.
     */
    public static int spendBalance(int paramInt1, int paramInt2) {
        int i = AccountManager.getBalance();
        int j = 0;
        if (paramInt1 == 12) {
            j = paramInt2 * 600;
        } else {
            j = paramInt2 * 200;
        }
        if (i >= j) {
            // The file holds the remaining balance as decimal text; for example, a balance of 2000
            // less 1800 writes "200".
            byte[] arrayOfByte = String.valueOf(i - j).getBytes();
            String s = Environment.getExternalStorageState();
            Log.d("saveData", "state=" + s);
            File localFile1;
            // Uses the same directory as GameStorage.initDataDir: the fixed sdcard path when
            // external storage is mounted, else the app's internal files directory.
            if ("mounted".equals(s)) {
                localFile1 = new File("/sdcard/devstudio/games/latale");
            } else {
                localFile1 = MainActivity.instance.getFilesDir();
            }
            if (!localFile1.exists())
                localFile1.mkdirs();
            try {
                File localFile2 = new File(localFile1, "balance.gl");
                if (!localFile2.exists()) {
                    localFile2.createNewFile();
                }
                FileOutputStream fos = null;
                try {
                    // FileOutputStream opened this way truncates, so the file holds only the
                    // latest balance.
                    fos = new FileOutputStream(localFile2);
                    fos.write(arrayOfByte);
                } finally {
                    if (fos != null)
                        fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure is rethrown unchecked, so the caller gets an exception instead
                // of the 0 success code.
                throw new RuntimeException(e);
            }
            return 0;
        }
        return -106112;
    }

    public static void reportActivation() {
        // The URL carries an empty account, the device ID, and a version tag of "M" for a
        // 320-pixel screen height or "L" otherwise, followed by the version code (height 320 and
        // code 5 give "M5"). Then come the channel query, the help state and the manufacturer with
        // spaces turned into underscores. The request runs on its own thread so the caller does
        // not wait on the network.
        ActivateRequest activateRequest = new ActivateRequest("http://203.0.113.10/latale/stat/activate?account=" + "" + "&imei="
                + ((TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
                + "&version=" + (MainActivity.screenHeight == 320 ? "M" : "L") + MainActivity.packageInfo.versionCode + ChannelConfig.buildQueryString() + "&type=" + helpState + "&brand="
                + android.os.Build.MANUFACTURER.trim().replace(" ", "_") + "&ua"
                + "=" + android.os.Build.DEVICE);
        new Thread(activateRequest).start();
    }

    /**
     * Sends a login record whose command is "0" or "1" for those paramInt values and empty for any
     * other value; the plain HttpRequestTask only hands the response to its default handlers.
     */
    public static void reportLogin(int paramInt) {
        String str = android.os.Build.PRODUCT;
        String device = android.os.Build.DEVICE;
        String manufacturer = android.os.Build.MANUFACTURER;
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("http://203.0.113.10/latale/stat/login-log?account=" + "");
        localStringBuffer.append("&imei=" + ((TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        localStringBuffer.append("&command=");
        if (paramInt == 0)
            localStringBuffer.append("0");
        if (paramInt == 1)
            localStringBuffer.append("1");
        HttpRequestTask httpRequestUtil = new HttpRequestTask(localStringBuffer.toString());
        new Thread(httpRequestUtil).start();
    }

    /**
     * Returns true when the stored help version is missing (-1, GameStorage's default) or is older
     * than the installed version code. It sets helpState to 0 for the first case and 1 for the
     * second. Otherwise it returns false and leaves helpState unchanged.
     */
    public static boolean shouldShowHelp() {
        String str = "^^^^^^^" + GameStorage.getInt("KEY_HELP_VERSION_SHOWN");
        DebugLog.start();

        if (GameStorage.getInt("KEY_HELP_VERSION_SHOWN") == -1) {
            helpState = 0;
        } else if (GameStorage.getInt("KEY_HELP_VERSION_SHOWN") < MainActivity.packageInfo.versionCode)
            helpState = 1;
        else
            return false;

        return true;
    }
}
