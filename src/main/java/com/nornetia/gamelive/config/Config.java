/*
 * Holds fixed storage folders under the external storage root, the service base addresses and a
 * set of string keys. Every image folder is built from FILE_LOCAL, so changing that one folder
 * moves all of them. The key strings match those in StorageDirs and serve as Intent extra names,
 * for example GAME_ID and USER_ID when an advert opens a game.
 */
package com.nornetia.gamelive.config;

import android.os.Environment;

import java.io.File;

/**
 * SDK's Config
 *
 */

public class Config {

    /**
     * Read once when the class is first loaded; every File below derives from it.
     */
    public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();

    /**
     * save download gamelive image
     */
    public final static File FILE_LOCAL = new File(FILE_SDCARD, "gamelive");

    public final static File FILE_ACHIEVEMENTS = new File(FILE_LOCAL, "images/achievements");

    public final static File FILE_LEADERBOARDS = new File(FILE_LOCAL, "images/leaderboards");

    public final static File FILE_PORTRAITS = new File(FILE_LOCAL, "images/portraits");

    public final static File FILE_ICONS_GAMES = new File(FILE_LOCAL, "images/icons");

    public final static File FILE_PIC_GAMES = new File(FILE_LOCAL, "images/pics");

    public final static File FILE_PIC_ADVERT = new File(FILE_LOCAL, "images/adv");

    public final static File FILE_PIC_NOTICE = new File(FILE_LOCAL, "images/notices");

    /**
     * Gamelive DOMAIN
     */
    public final static String DOMAIN = "http://api.service.example";

    /**
     * Gamelive STATIC_DOMAIN
     */
    public final static String DOMAIN_STATIC = "http://api.service.example/static";


    /**
     * The user name is appended directly after the trailing equals sign.
     */
    public final static String LOGIN_AUTO = DOMAIN + "/autologin.php?username=";

    /**
     * These keys are not final, so assigning one changes it for every later reader.
     */
    public static String GAME_ID = "GAME_ID";

    public static String GAME_NAME = "GAME_NAME";

    public static String GAME_ICON = "GAME_ICON";

    public static String GAME_DESC = "GAME_DESC";

    public static String USER_ID = "USER_ID";

    public static String USER_PROFILE_NICKNAME = "USER_PROFILE_NICKNAME";

    public static String LEADERBOARD_ID = "LEADERBOARD_ID";

    public static String LEADERBOARD_NAME = "LEADERBOARD_NAME";

    public static String ACTIVITY = "ACTIVITY";
}
