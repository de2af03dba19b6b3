/*
 * Keeps string values and their CacheEntry metadata in two static maps keyed by the same string.
 * Every method locks on the class. get checks expiry lazily and drops stale pairs, and update runs
 * every key through get to purge expired ones.
 */
package com.nornetia.gamelive.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * function:使用Map来存储缓存
 *
 */
public final class CacheStore {
    // 所有缓存均存在内存中
    private static Map values = new HashMap();
    /**
     * Both maps are meant to hold the same keys. put and remove change them together, and get
     * treats a key as absent if either side lacks it.
     */
    private static Map entries = new HashMap();

    public static synchronized void clear() {
        values.clear();
        entries.clear();
    }

    public static synchronized void put(String key, String value, CacheEntry entry) {
        values.put(key, value);
        entries.put(key, entry);
    }

    /**
     * 清除已过期的缓存
     */
    public static synchronized void update() {
        // The keys are copied to an array first because get may remove entries while the loop
        // runs.
        Object[] keys = entries.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            get((String) keys[i]);
        }
    }

    /**
     * Returns the backing map itself, not a snapshot.
     */
    public static synchronized Map getValues() {
        return values;
    }

    public static synchronized Map getEntries() {
        return entries;
    }

    public static synchronized void remove(String key) {
        values.remove(key);
        entries.remove(key);
    }

    public static synchronized String get(String key) {
        String value = (String) values.get(key);
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (value != null && entry != null) {
            // Example: an entry created at t=0 with a 60000 ms timeout and read at t=60001 is
            // removed, and null is returned.
            if (new Date().getTime() - entry.getCreateTime() > entry
                    .getTimeout()) {
                // 清除缓存最简单暴力的方法
                remove(key);
                value = null;
            } else {
                // 更新最后一次访问时间
                entry.setLastAccessTime(new Date().getTime());
            }
        } else {
            // A missing value or a missing entry both give null.
            value = null;
        }
        return value;
    }
}
