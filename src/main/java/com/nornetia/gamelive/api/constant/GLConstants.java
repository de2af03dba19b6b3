/*
 * Fixed error messages for callback failures and the offline storage directories. All are static
 * and resolved when the class loads.
 */
package com.nornetia.gamelive.api.constant;

import com.nornetia.gamelive.local.StorageConfig;

import java.io.File;

public class GLConstants {

    public static final String REQUEST_FEEDBACK_ERROR = "Server response error.";
    public static final String RETURN_LIST_NULL = "No data response from server.";
    public static final String CURRENT_USER_NULL = "No current user info.";
    public static final String NO_OFFLINE_DATA = "No offline data.";

    /**
     * Root for offline data under the storage directory; the achievement and ranking folders on
     * the next lines sit inside it.
     */
    public static final File OFFLINE_DIR = new File(StorageConfig.STORAGE_DIR, "offline");
    public static final File ACHIEVEMENT_OFFLINE_DIR = new File(OFFLINE_DIR, "ach");
    public static final File RANKING_OFFLINE_DIR = new File(OFFLINE_DIR, "rank");
}
