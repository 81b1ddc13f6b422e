/*
 * Process-wide registry of download tasks keyed by final file path, plus shared market data. Click
 * listeners and the loader thread add tasks, then start, pause or cancel them by path. The map
 * methods are synchronized on the manager, and tasks and the event handler lock the same object
 * while reading the state listener. The constructor creates the market directory.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.util.FileNameUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class DownloadManager {
    private static DownloadManager instance = null;
    private static Object lock = new Object();
    /**
     * Filled by addListener with MarketItem entries, but LoadTasksRunnable overwrites it with
     * Device.getInstalledApps().
     */
    LinkedList listeners;
    private ArrayList appList;
    /**
     * Insertion-ordered and keyed by info.filePath, so a path maps to at most one task.
     */
    private Map tasks;
    private String jsonData = "[]";
    private DownloadStateListener stateListener;

    private DownloadManager() {
        this.tasks = new LinkedHashMap();
        this.listeners = new LinkedList();
        String path = PathUtil.getMarketDir();
        FileNameUtil.createDir(path);
    }

    public static DownloadManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Reached only from the two cancel methods, which already hold the monitor.
     */
    private synchronized void removeTask(UpdateInfo info) {
        if (this.tasks.containsKey(info.filePath)) {
            this.tasks.remove(info.filePath);
        }
    }

    /**
     * Notifies onTaskRemoved, deletes the stored record and any open connection's partial file,
     * then drops the task; an unknown path does nothing.
     */
    public final synchronized void cancelTask(UpdateInfo appInfo) {
        DownloadTask task = (DownloadTask) this.tasks.get(appInfo.filePath);
        if (task != null) {
            task.cancel();
            this.removeTask(task.info);
        }
    }

    /**
     * For a path already present, the new task is discarded and only its info is copied into the
     * existing task, which keeps its connection and retry count.
     */
    public final synchronized void addTask(DownloadTask task) {
        if (!this.tasks.containsKey(task.info.filePath)) {
            this.tasks.put(task.info.filePath, task);
        } else {
            DownloadTask _task = (DownloadTask) this.tasks.get(task.info.filePath);
            _task.info = task.info;
        }
    }

    public final void setStateListener(
            DownloadStateListener downloadStateListener) {
        this.stateListener = downloadStateListener;
    }

    public final void addListener(MarketItem item) {
        if (this.listeners != null && !this.listeners.contains(item)) {
            this.listeners.add(item);
        }
    }

    public final void removeListener(MarketItem marketItem) {
        if (this.listeners != null && this.listeners.contains(marketItem)) {
            this.listeners.remove(marketItem);
        }
    }

    public final void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public final void setAppList(ArrayList appList) {
        this.appList = appList;
    }

    public final void setListeners(LinkedList listeners) {
        this.listeners = listeners;
    }

    public final synchronized DownloadTask getTask(String id) {
        return this.tasks == null ? null : (DownloadTask) this.tasks.get(id);
    }

    public final String getJsonData() {
        return this.jsonData;
    }

    /**
     * An unknown path is ignored here, as in the other by-path methods.
     */
    public final synchronized void startTask(String id) {
        DownloadTask task = (DownloadTask) this.tasks.get(id);
        if (task != null) {
            task.start();
        }
    }

    public final LinkedList getListeners() {
        return this.listeners;
    }

    /**
     * Pauses through pauseAndSave, which notifies onTaskPaused; the list's pause control calls
     * this.
     */
    public final synchronized void resumeTask(String id) {
        DownloadTask task = (DownloadTask) this.tasks.get(id);
        if (task != null) {
            task.pauseAndSave();
        }
    }

    public final ArrayList getAppList() {
        return this.appList;
    }

    /**
     * Hands out the map itself, not a copy.
     */
    public final synchronized Map getTasks() {
        return this.tasks;
    }

    /**
     * Pauses without notifying the state listener.
     */
    public final synchronized void pauseTask(String id) {
        DownloadTask task = (DownloadTask) this.tasks.get(id);
        if (task != null) {
            task.pause(false);
        }
    }

    public final DownloadStateListener getStateListener() {
        return this.stateListener;
    }

    public final synchronized void cancelTaskById(String id) {
        DownloadTask task = (DownloadTask) this.tasks.get(id);
        if (task != null) {
            task.cancel();
            this.removeTask(task.info);
        }
    }

    /**
     * Runs on a new thread, so stored tasks are registered after this returns.
     */
    public final void loadAppList() {
        new Thread(new LoadTasksRunnable(this)).start();
    }
}
