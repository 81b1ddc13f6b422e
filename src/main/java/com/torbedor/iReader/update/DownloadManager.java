/*
 * Keeps a process-wide registry of DownloadTask objects, keyed by target file path in insertion
 * order. DownloadRefresher fills it from stored update rows. startDownload and pauseDownload drive
 * single tasks. checkAndStart and UpdateManager read it through getTaskInfos to decide what to
 * report. Methods that touch the task map are synchronized on the singleton, and DownloadTask and
 * DownloadTaskListener lock the same instance before reading the listener.
 */
package com.torbedor.iReader.update;

import android.content.Context;

import com.torbedor.iReader.util.FileNameUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DownloadManager {
	private static DownloadManager instance = null;

	/**
	 * Guards only the lazy creation in getInstance; instance methods lock the singleton itself,
	 * not this object.
	 */
	private static Object lock = new Object();

	private DownloadCallback listener;

	/**
	 * Maps file path to DownloadTask; the LinkedHashMap keeps insertion order for iteration. There
	 * is one task per path.
	 */
	private Map tasks;

	public static DownloadManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	private DownloadManager() {
		tasks = new LinkedHashMap();
	}

	/**
	 * Called from pauseDownload, which already holds the monitor.
	 */
	private synchronized void removeTask(UpdateInfo info) {
		if (info != null) {
			if (tasks.containsKey(info.filePath)) {
				tasks.remove(info.filePath);
			}
		}
	}

	/**
	 * Matches info against the current task infos with equals and reports the outcome. With no
	 * match, it pauses by path and reports event 1. A match not in state 4 sets info's state to 2
	 * and reports event 1. State 4 with an existing file that ApkInstaller accepts sets state 4
	 * and sends event 4 to UpdateManager's listener instead. In every other case it pauses and
	 * reports event 1.
	 */
	public final void checkAndStart(Context context,
			UpdateInfo info) {
		ArrayList arrayList = getTaskInfos();
		if (null != arrayList && null != info) {
			Iterator iterator = arrayList.iterator();
			UpdateInfo data = null;
			boolean have = false;

			while (iterator.hasNext()) {
				data = (UpdateInfo) iterator.next();
				if (info.equals(data)) {
					have = true;
					break;
				}
			}

			if (!have) {
				pauseDownload(info);
				notifyListener(info);
				return;
			} else {
				if (data.downloadState != 4) {
					info.downloadState = 2;
					notifyListener(info);
					return;
				} else {
					if (FileNameUtil.fileExists(info.filePath)) {
						if (ApkInstaller.isValidApk(context, info.filePath)) {
							info.downloadState = 4;
							UpdateListener l = UpdateManager.getInstance().listener;
							if (l != null) {
								l.onUpdateEvent(4, info);
							}
							return;
						}
					}

					pauseDownload(info);
					notifyListener(info);
					return;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * DownloadTask.pause sets state 0, notifies, deletes the stored row and cancels its
	 * connection. The task then leaves the map, so a later addTask creates a fresh entry. A path
	 * with no task is ignored.
	 */
	public final synchronized void pauseDownload(UpdateInfo info) {
		if (info != null) {
			DownloadTask task = (DownloadTask) tasks.get(info.filePath);
			if (task != null) {
				task.pause();
				removeTask(info);
			}
		}
	}

	/**
	 * If a task for the same path exists, only its info is swapped in. The existing task object
	 * keeps its downloader and retry count.
	 */
	public final synchronized void addTask(DownloadTask task) {
		if (task != null) {
			if (!tasks.containsKey(task.info.filePath)) {
				tasks.put(task.info.filePath, task);
			} else {
				((DownloadTask) tasks.get(task.info.filePath)).info = task.info;
			}
		}
	}

	public final void setListener(DownloadCallback callback) {
		listener = callback;
	}

	/**
	 * Does nothing when no task is registered for filePath, so addTask or the refresher must run
	 * first.
	 */
	public final synchronized void startDownload(String filePath) {
		DownloadTask task = (DownloadTask) tasks.get(filePath);
		if (task != null) {
			task.start();
		}
	}

	public final DownloadCallback getListener() {
		return listener;
	}

	public final synchronized boolean hasTask(String filePath) {
		return tasks.get(filePath) != null;
	}

	/**
	 * A linear scan of the keys compared with equals, giving the same result as a map lookup by
	 * filePath.
	 */
	public final synchronized UpdateInfo findInfo(String filePath) {
		UpdateInfo info = null;

		if (tasks != null) {
			for (Iterator iterator = tasks.keySet().iterator(); iterator != null && iterator.hasNext();) {
				try {
					String taskPath = iterator.next().toString();
					if (taskPath.equals(filePath)) {
						DownloadTask task = (DownloadTask) tasks.get(taskPath);
						info = task.info;

						break;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return info;
	}

	/**
	 * DownloadRefresher runs on a new thread, so tasks appear in the map later; a getTaskInfos
	 * call right after this may see none yet.
	 */
	public final void startRefresh() {
		new Thread(new DownloadRefresher(this)).start();
	}

	public final synchronized void pauseAll() {
		// iterate over a copy, pausing removes the task from the map
		for (Iterator it = new ArrayList(tasks.keySet()).iterator(); it != null && it.hasNext();) {
			try {
				String key = it.next().toString();
				DownloadTask task = (DownloadTask) tasks.get(key);
				pauseDownload(task.info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a new list, deduplicated with contains. The info objects themselves are shared with
	 * the tasks, so changing one changes the task's record.
	 */
	public final synchronized ArrayList getTaskInfos() {
		ArrayList list = new ArrayList();
		if (tasks != null) {
			DownloadTask task = null;
			for (Iterator it = tasks.keySet().iterator(); it != null && it.hasNext();) {
				try {
					String key = it.next().toString();
					task = (DownloadTask) tasks.get(key);
					UpdateInfo info = task.info;
					if (!list.contains(info)) {
						list.add(info);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * Sends event type 1 without taking the instance lock.
	 */
	private static void notifyListener(UpdateInfo info) {
		DownloadCallback callback = getInstance().listener;
		if (null != callback) {
			callback.onStateChanged(1, info);
		}
	}
}
