/*
 * Singleton that runs PDF tasks. submitTask empties the queue before adding, so a new request
 * replaces any task that has not started. It then passes a TaskDrainRunner to TaskExecutor to run
 * whatever is queued.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.network.TaskExecutor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PdfTaskExecutor {
	ArrayBlockingQueue taskQueue = new ArrayBlockingQueue(50);
	public static final PdfTaskExecutor INSTANCE = new PdfTaskExecutor();

	private PdfTaskExecutor() {
		// The loop thread is created but not started; queued tasks are drained by TaskDrainRunner.
		new Thread(new TaskLoopRunner(this));
	}

	public final synchronized void clearTasks() {
		this.taskQueue.clear();
	}

	public final synchronized void submitTask(Runnable task) {
		this.taskQueue.clear();
		this.taskQueue.add(task);
		TaskExecutor.execute(new TaskDrainRunner(this));
	}

	protected final void runTasks() throws InterruptedException {
		while(true) {
			try {
				// Waits up to 60 seconds for a task, loops again on timeout, and pauses 200 ms
				// after each attempt. Task failures are caught so the loop continues, but an
				// interrupt while waiting or sleeping ends it.
				Runnable task = (Runnable)this.taskQueue.poll(60L, TimeUnit.SECONDS);
				if(task == null) {
					continue;
				}

				try {
					task.run();
				} catch (Exception error) {
					error.printStackTrace();
				} catch (OutOfMemoryError oomError) {
					oomError.printStackTrace();
					OomRecovery.INSTANCE.onLowMemory();
				}
			} finally {
				Thread.sleep(200L);
			}
		}
	}
}
