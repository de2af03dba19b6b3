/*
 * Wraps the default shared preferences for integer and boolean flags, plus a data directory for
 * reading files. init must run before any preference access, because prefs stays null until then.
 * initDataDir must run before the file helpers, which resolve names against dataDir.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class GameStorage {

    // preference manager.
    private static SharedPreferences prefs;

    /**
     * Returns -1 for a missing key, which GameStatistics.shouldShowHelp reads as "never set".
     */
    public static int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    private static File dataDir;

    /**
     * Uses the fixed sdcard directory when external storage is mounted, otherwise the app's
     * internal files directory, and creates it if absent; GameStatistics writes balance.gl into
     * the same place.
     */
    static final void initDataDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sdcard exist
            dataDir = new File("/sdcard/devstudio/games/latale");
        } else {
            //use local filesystem
            dataDir = MainActivity.instance.getFilesDir();
        }
        if (!dataDir.exists())
            dataDir.mkdirs();
    }

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 存储标记
     */
    public static void putInt2(String key, int value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * 读取相应key存储的标记
     */
    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * 存储标记
     */
    public static void putBoolean2(String key) {
        // Only ever stores true; this class offers no way to clear the flag.
        prefs.edit().putBoolean(key, true).commit();
    }

    static final boolean fileExists(String fileName) {
        // Checks existence only; a directory with the given name also counts.
        return (new File(dataDir, fileName)).exists();
    }

    /**
     * Returns the first line of the file decoded as UTF-8. It returns null when the file is
     * missing, empty or unreadable. Read errors are printed rather than thrown.
     */
    static String readFirstLine(String fileName) {
        String s = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        FileInputStream fInput = null;
        try {
            File localFile = new File(dataDir, fileName);
            if (!localFile.exists()) return null;
            fInput = new FileInputStream(localFile);
            isr = new InputStreamReader(fInput, "UTF-8");
            br = new BufferedReader(isr);
            s = br.readLine();
            return s;
        } catch (Exception localException) {
            localException.printStackTrace();
            return s;
        } finally {
            // The streams are closed from the outermost reader inward; if one close throws, the
            // later ones are skipped and the error is only printed.
            try {
                if (br != null)
                    br.close();
                if (isr != null)
                    isr.close();
                if (fInput != null)
                    fInput.close();
            } catch (IOException localIOException2) {
                localIOException2.printStackTrace();
            }
        }
    }
}
