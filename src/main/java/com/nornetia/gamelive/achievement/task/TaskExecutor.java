/*
 * Runs tasks on one shared fixed pool of ten threads. Further tasks queue until a thread is free.
 */
package com.nornetia.gamelive.achievement.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务处理器
 */
public final class TaskExecutor {

	/**
	 * 任务执行线程池
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(10);

	/**
	 * 添加执行任务
	 * @param task 任务
	 */
	public static void execute(final Runnable task) {
		executor.execute(task);
	}
}
