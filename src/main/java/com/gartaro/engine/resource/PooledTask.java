/*
 * Load task node that is reused through a static free list, guarded by a lock and capped at ten
 * entries.
 */
package com.gartaro.engine.resource;

/**
 * 待异步加载的任务缓存
 */
public final class PooledTask  {
	private static PooledTask poolHead;
	private static Object poolLock = new Object();
	private static int poolSize = 0;
	private Loadable target;
	public byte type;
	private PooledTask nextInPool;
	
	/**
	 * Clears the task and pushes it onto the pool head; once ten tasks are pooled, further ones
	 * are simply dropped.
	 */
	public final void recycle() {
		synchronized(poolLock) {
			if(poolSize < 10) {
				type = 0;
				target = null;
				nextInPool = null;
				nextInPool = poolHead;
				poolHead = this;
				poolSize++;
			}
		}
	}
	public final Loadable getTarget() {
		return target;
	}
}
