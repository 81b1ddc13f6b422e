/*
 * Runs the executor's polling loop until it is interrupted, then prints the interruption.
 */
package com.torbedor.iReader.PDF.cache;

final class TaskLoopRunner implements Runnable {
	final PdfTaskExecutor executor;

	TaskLoopRunner(PdfTaskExecutor executor) {
		this.executor = executor;
	}

	@Override
	public final void run() {
		try {
			this.executor.runTasks();
		} catch (InterruptedException error) {
			error.printStackTrace();
		}

	}
}
