/*
 * Saves the shared CacheStore to one serialized file as two objects, the values map and then the
 * entries map under the same keys, and reads them back in that order. Both methods catch every
 * exception and report only true or false.
 */
package com.nornetia.gamelive.local;

import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.cache.CacheStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class CacheStorage {

	public static synchronized boolean storeCache(File cacheFile) {
		boolean result = false;
		// A missing parent directory is created first; if creation fails, nothing is written and
		// false is returned.
		if (!cacheFile.getParentFile().exists()) {
			boolean created = cacheFile.getParentFile().mkdirs();
			if (!created) {
				return result;
			}
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(cacheFile));
			out.writeObject(CacheStore.getValues());
			out.writeObject(CacheStore.getEntries());
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	public static synchronized boolean restoreCache(File cacheFile) {
		boolean result = false;
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cacheFile);
			in = new ObjectInputStream(fis);
			Map<String, String> cacheMap = (Map<String, String>) in.readObject();
			Map<String, CacheEntry> cacheConfigMap = (Map<String, CacheEntry>) in.readObject();
			// The store is cleared only after both maps were read, so an unreadable file leaves it
			// as it was, and values without a matching entry are dropped.
			CacheStore.clear();
			for (Map.Entry<String, String> entry : cacheMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				CacheEntry config = cacheConfigMap.get(key);
				if (config != null) {
					CacheStore.put(key, value, config);
				}
			}
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {

		} finally {
			// Closing the object stream also closes the file stream under it; the file stream is
			// closed directly only when the object stream was never built.
			try {
				if (in != null) {
					in.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}
}
