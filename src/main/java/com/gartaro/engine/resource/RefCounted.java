/*
 * Base for shared objects with a reference count that starts at one and a user-data slot, where
 * the cache stores the entry's key.
 */
package com.gartaro.engine.resource;

public abstract class RefCounted {
	public RefCounted() {
		refCount = 1;
	}
	private Object userData = null;
	private int refCount = 1;
	
	public final synchronized void setUserData(Object o) {
		userData = o;
	}
	public final int getRefCount() {
		return refCount;
	}
	public final Object getUserData() {
		return userData;
	}
	/**
	 * Increments under the object lock and returns this for chaining.
	 */
	public final synchronized RefCounted retain() {
		++this.refCount;
		return this;
	}
}
