package com.torbedor.iReader.online;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Download tasks keyed by their file path. An added task waits until startTask is called for it
 * (after a purchase, where one is needed); one task runs at a time, the others wait their turn.
 */
public class DownloadManager {
	protected final LinkedHashMap tasks = new LinkedHashMap();

	public synchronized boolean hasTask(String path) {
		return tasks.containsKey(path);
	}

	public synchronized void addTask(DownloadTask task) {
		task.manager = this;
		tasks.put(task.downloadPath, task);
	}

	public synchronized DownloadTask getTask(String path) {
		return (DownloadTask) tasks.get(path);
	}

	public synchronized void removeTask(String path) {
		DownloadTask task = (DownloadTask) tasks.remove(path);
		if (task != null && task.state == 1) {
			task.onStop();
			runNext();
		}
	}

	public synchronized boolean startTask(String path) {
		DownloadTask task = (DownloadTask) tasks.get(path);
		if (task == null)
			return false;
		if (task.state != 1) {
			task.state = 3;
			runNext();
		}
		return true;
	}

	public synchronized void runNext() {
		DownloadTask next = null;
		for (Iterator it = tasks.values().iterator(); it.hasNext();) {
			DownloadTask task = (DownloadTask) it.next();
			if (task.state == 1)
				return;
			if (next == null && task.state == 3)
				next = task;
		}
		if (next != null)
			next.start();
	}

	public synchronized void pauseAll() {
		for (Iterator it = new ArrayList(tasks.values()).iterator(); it.hasNext();) {
			DownloadTask task = (DownloadTask) it.next();
			if (task.state == 1 || task.state == 3)
				task.onStop();
		}
	}
}
