/*
 * Contract shared by the achievement and score caches: load a list, save a list, and give the file
 * used.
 */
package com.nornetia.gamelive.achievement.cache;

import java.io.File;
import java.util.List;

/**
 * 缓存操作抽象类
 */
public abstract class CacheStore {

	public abstract List load();

	public abstract boolean save(List arrayList);

	public abstract File getFile();
}
