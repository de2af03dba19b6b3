/*
 * Holds the timing metadata for one cached value: creation time, last access time and a timeout in
 * milliseconds. Both static factories stamp creation and last access with the current clock and
 * differ only in the timeout. CacheStore decides expiry from the creation time and the timeout.
 */
package com.nornetia.gamelive.cache;

import com.nornetia.gamelive.local.cache.CacheConfig;

import java.io.Serializable;
import java.util.Date;

/**
 * function:缓存的条目
 *
 * 控制缓存的存活与过期策略、其中设置过期时间是重要的参数
 */
public final class CacheEntry implements Serializable, CacheConfig {
    /**
     * 默认缓存过期时间(毫秒)
     */
    private static final long defaultTimeout = 60 * 1000;

    /**
     * 缓存的创建时间，毫秒表示
     */
    private long createTime;

    public final long getCreateTime() {
        return createTime;
    }

    /**
     * 缓存的最后一次访问时间
     */
    private long lastAccessTime;

    /**
     * This is the only field that changes after creation. Expiry is measured from createTime, so
     * touching an entry never extends its life.
     */
    public final void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * 超时设置
     */
    private long timeout;

    public final long getTimeout() {
        return timeout;
    }

    private boolean expired = false;

    /**
     * 创建一个缓存条目包装类, 具备默认的过期时间
     *
     * @return 一个缓存条目包装类, 具备默认的过期时间
     */
    public static CacheEntry createDefault() {
        CacheEntry entry = new CacheEntry();
        entry.createTime = new Date().getTime();
        entry.expired = false;
        // The default is 60 * 1000 = 60000 ms, which is one minute.
        entry.timeout = defaultTimeout;
        entry.lastAccessTime = entry.createTime;
        return entry;
    }

    /**
     * 创建一个缓存条目包装类, 具备指定的过期时间
     *
     * @param timeout     超时时间(毫秒)
     * @return  一个缓存条目包装类, 具备指定的过期时间
     */
    public static CacheEntry withTimeout(long timeout) {
        CacheEntry entry = new CacheEntry();
        entry.createTime = new Date().getTime();
        entry.expired = false;
        // The value is not checked. With a timeout of 0, any read made at least 1 ms after
        // creation finds the entry expired.
        entry.timeout = timeout;
        entry.lastAccessTime = entry.createTime;
        return entry;
    }
}
