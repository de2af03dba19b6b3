/*
 * Runs requests asynchronously on one shared fixed pool of ten threads; extra tasks wait in the
 * queue until a thread is free.
 */
package com.nornetia.gamelive.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {

	private static final int THREAD_NUMBER = 10;

	private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

	public static void doAsync(Runnable command) {
		threadPool.execute(command);
	}
}
