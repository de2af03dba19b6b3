/*
 * Creates one shared pool of ten threads when the class loads; isSupported always returns true,
 * and enabled starts false.
 */
package com.belromex.game.latale.small;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
	private static ExecutorService executor;
	private boolean enabled;
	
	static {
		executor = Executors.newFixedThreadPool(10);
	}
	
	public ExecutorHolder()
	{
		enabled = false;
	}
	
	public static boolean isSupported()
	{
		return true;
	}
}
