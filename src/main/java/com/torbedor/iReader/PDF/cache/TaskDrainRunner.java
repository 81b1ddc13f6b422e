/*
 * Empties the executor's shared queue. It removes each task before running it, and prints any
 * exception and keeps draining.
 */
package com.torbedor.iReader.PDF.cache;

import java.util.Iterator;

final class TaskDrainRunner implements Runnable {
	final PdfTaskExecutor executor;

	TaskDrainRunner(PdfTaskExecutor executor) {
		this.executor = executor;
	}

	@Override
	public final void run() {
		Iterator iterator = this.executor.taskQueue.iterator();

		while(iterator.hasNext()) {
			try {
				Runnable task = (Runnable)iterator.next();
				iterator.remove();
				task.run();
			} catch (Exception error) {
				error.printStackTrace();
			}
		}

	}
}
