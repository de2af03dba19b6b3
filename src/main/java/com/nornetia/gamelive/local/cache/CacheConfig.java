package com.nornetia.gamelive.local.cache;

import java.io.Serializable;

/**
 * 请求的缓存设置，由{@link com.nornetia.gamelive.cache.CacheEntry}实现
 */
public interface CacheConfig extends Serializable {
}
