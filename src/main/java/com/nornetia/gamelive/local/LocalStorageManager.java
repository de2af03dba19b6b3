package com.nornetia.gamelive.local;

import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.log.Logger;

public class LocalStorageManager {
    /**
     * Initialize. Does nothing at present.
     * 
     * @return always true
     */
    public static boolean initialize() {
        return true;
    }

    /**
     * Clear all storage. Nothing is cleared at present.
     * 
     * @return always true
     */
    public static boolean clearAllStorage() {

        return true;
    }

    public static void storeCache() {
        // updateCache runs before the write, so the file holds the updated cache.
        CacheStore.update();
        boolean result = CacheStorage.storeCache(StorageConfig.STORAGE_CACHE_FILE);
        if (!result) {
            // if missed saving data, there is nothing to do, just print an error
            // message
            Logger.debug("GameLive", "Can't store cache.");
        }
    }

    public static void restoreCache() {
        boolean result = CacheStorage.restoreCache(StorageConfig.STORAGE_CACHE_FILE);
        if (!result) {
            Logger.debug("GameLive", "Can't restore cache.");
        }
        // The cache is updated only after a restore has succeeded.
        if (result) {
            CacheStore.update();
        }
    }

    public static void storeRole() {
        boolean result = RoleStorage.storeRole(StorageConfig.STORAGE_ROLE_FILE);
        if (!result) {
            Logger.debug("GameLive", "Can't store role.");
        }
    }

    public static void restoreRole() {
        boolean result = RoleStorage.restoreRole(StorageConfig.STORAGE_ROLE_FILE);
        if (!result) {
            Logger.debug("GameLive", "Can't restore role.");
        }
    }

    /**
     * This only checks that the file exists. Its content may still fail to restore.
     */
    public static boolean hasRoleInfo() {
        return StorageConfig.STORAGE_ROLE_FILE.exists();
    }
}
