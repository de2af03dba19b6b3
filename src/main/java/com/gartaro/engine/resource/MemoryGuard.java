/*
 * Removes cache entries from the front of its list while Android reports low memory.
 */
package com.gartaro.engine.resource;

import android.app.ActivityManager;

import java.util.ArrayList;

public final class MemoryGuard  {
	
	private ActivityManager activityManager;
	private ArrayList cacheList;
	private ActivityManager.MemoryInfo memoryInfo;
	
	/**
	 * Returns false once memory is no longer low, and true when memory is still low but the list
	 * is already empty.
	 */
	protected final boolean evictIfLowMemory() {
		while(true) {
			activityManager.getMemoryInfo(memoryInfo);
			if(memoryInfo.lowMemory == false) {
				return false;
			}
			if(cacheList.size() > 0 ) {
				Resource r = (Resource)cacheList.remove(0);
				if(r != null) {
				}
			}
			else
				return true;
		}
	}

}
