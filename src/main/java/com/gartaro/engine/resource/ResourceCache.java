/*
 * Caches textures by asset path, retaining an entry on each hit and decoding it from assets on a
 * miss; each entry keeps its key in user data for later removal.
 */
package com.gartaro.engine.resource;

import com.gartaro.engine.asset.AssetLoader;
import com.gartaro.engine.texture.Texture;

import java.io.InputStream;
import java.util.HashMap;

public final class ResourceCache  {
	
	private HashMap entries = new HashMap();
	
	/**
	 * An entry whose count has dropped to zero or below is removed and reported as a miss, so the
	 * caller reloads it.
	 */
	private synchronized RefCounted findEntry(Object key) {
		if(key != null) {
			RefCounted entity = (RefCounted)entries.get(key);
			if(entity != null) {
				// resource release
				if(entity.getRefCount() <= 0) {
					removeEntry(entity);
					return null;
				}
				entity.retain();
			}
			return entity;
		}
		return null;
	}
	
 	private synchronized void putEntry(Object key, RefCounted entity) {
 		if(entity != null) {
 			entity.setUserData(key);
 			if(key != null) {
 				entries.put(key, entity);
 			}
		}
	}
 	
	private synchronized void removeEntry(RefCounted entity) {
		if(entity != null && entries.containsValue(entity)) {
			entries.remove(entity.getUserData());
		}
	}
	
	
	public final Texture getTexture(String path) {
		Texture texture = (Texture)findEntry(path);
		if (texture == null && path != null) {
			InputStream stream = AssetLoader.open2(path);
			try {
				texture = Texture.create(stream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (stream != null) stream.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			// A null texture is not stored, because putEntry ignores null entries.
			putEntry(path, texture);
		}
		return texture;
	}
}
