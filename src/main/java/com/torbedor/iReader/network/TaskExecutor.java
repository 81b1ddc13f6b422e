/*
 * Shared thread pool. The SynchronousQueue hands each task straight to a thread, so a new thread
 * starts whenever all are busy; five core threads stay, and extra threads end after 600 s idle.
 */
package com.torbedor.iReader.network;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
	private static ThreadPoolExecutor pool = new ThreadPoolExecutor(
			5, Integer.MAX_VALUE, 
			600L, TimeUnit.SECONDS,
			new SynchronousQueue());
	
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}

	public static java.util.concurrent.Future<?> submit(Runnable runnable) {
		return pool.submit(runnable);
	}
}
