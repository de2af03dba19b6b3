/*
 * Creates a shared executor when the class loads; isEnabled returns true unconditionally, and the
 * instance flag starts false.
 */
package com.belromex.game.latale.large;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskPool {

	private static ExecutorService threadPool;

	static {
		// init the threadPool with thread size of 10
		TaskPool.threadPool = Executors.newFixedThreadPool(10);
	}

	private boolean initialized;

	public TaskPool() {
		this.initialized = false;
	}

	public static boolean isEnabled() {
		return true;
	}

}
