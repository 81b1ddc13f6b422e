/*
 * One resumable market download. The constructor copies an UpdateInfo and measures any temporary
 * file already on disk. start and resume each open a new HttpConnection that requests bytes from
 * that offset into the temporary path, with a DownloadEventHandler updating the task. pause and
 * cancel close the connection; cancel also deletes the stored record and, when a connection
 * exists, the partial file.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.DownloadDao;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.app.PathUtil;

public final class DownloadTask {
    /**
     * The task's own copy of the item info, changed by the handler and saved through DownloadDao.
     */
    public UpdateInfo info;
    /**
     * Null while paused or cancelled; replaced on each start or resume.
     */
    HttpConnection httpClient;
    /**
     * Time of the last progress notification, used by the handler's 250 ms throttle.
     */
    long lastUpdateTime = 0;
    int retryCount;

    public DownloadTask(UpdateInfo appInfo) {
        this.info = new UpdateInfo();
        this.info.appId = appInfo.appId;
        this.info.fileName = appInfo.fileName;
        this.info.filePath = appInfo.filePath;
        this.info.filePathTemp = PathUtil.getTempPath(this.info.filePath);
        this.info.description = appInfo.description;
        this.info.downloadUrl = appInfo.downloadUrl;
        this.info.imageIcon = appInfo.imageIcon;
        // State 5 is not copied, so the new info keeps its initial state.
        if (appInfo.downloadState != 5) {
            this.info.downloadState = appInfo.downloadState;
        }
        this.info.packageName = appInfo.packageName;
        this.info.versionCode = appInfo.versionCode;
        this.info.versionName = appInfo.versionName;
        this.info.size = appInfo.size;
        this.info.packageType = appInfo.packageType;
        this.info.totalSize = appInfo.totalSize;
        // The offset comes from the bytes on disk rather than the source info, so a restart
        // continues where the file ends; lastOffset records the same start.
        this.info.rangeStart = (int) FileNameUtil.getFileSize(this.info.filePathTemp);
        this.info.lastOffset = this.info.rangeStart;
        this.info.percent = ApkInstaller.percentage(this.info.totalSize,
                this.info.rangeStart);
        this.info.callbackUrl = appInfo.callbackUrl;
        this.info.softName = appInfo.softName;
        this.info.virtualCount = appInfo.virtualCount;
        this.info.classifyId = appInfo.classifyId;
        this.info.isGive = appInfo.isGive;
        this.retryCount = 0;
    }

    /**
     * Each connection gets a fresh handler, so a stale callbackPending flag never carries over.
     */
    private void initDownloader() {
        if (this.httpClient != null) {
            this.httpClient.cancel();
            this.httpClient = null;
        }
        this.httpClient = new HttpConnection();
        this.httpClient.setListener(new DownloadEventHandler(this));
    }

    public final void start() {
        this.info.downloadState = 1;
        synchronized (DownloadManager.getInstance()) {
            DownloadStateListener listener = DownloadManager.getInstance()
                    .getStateListener();
            if (listener != null) {
                listener.onTaskStarted(this.info);
            }
        }
        // Save Status
        DownloadDao.save(this.info, this.info.packageType);
        this.initDownloader();
        // For example, rangeStart 1024 gives "bytes=1024-", and 0 requests the whole file.
        String range = "bytes=" + this.info.rangeStart + "-";
        this.httpClient.setHeader("Range", range);
        this.httpClient.resumeDownload(this.info.downloadUrl, this.info.filePathTemp);
    }

    /**
     * State 2 is paused; pauseTask passes false, while pauseAndSave and the event handler pass
     * true.
     */
    public final void pause(boolean notify) {
        this.info.downloadState = 2;
        if (notify) {
            synchronized (DownloadManager.getInstance()) {
                DownloadStateListener listener = DownloadManager.getInstance().getStateListener();
                if (listener != null) {
                    listener.onTaskPaused(this.info);
                }
            }
        }
        if (this.httpClient != null) {
            this.httpClient.cancel();
            this.httpClient = null;
        }
    }

    /**
     * 下载出现异常后重试时走这个逻辑
     */
    protected final void resume() {
        this.info.downloadState = 1;
        DownloadStateListener listener = DownloadManager.getInstance().getStateListener();
        if (listener != null) {
            listener.onTaskStarted(this.info);
        }
        DownloadDao.save(this.info, this.info.packageType);
        this.initDownloader();
        String range = "bytes=" + this.info.rangeStart + "-";
        this.httpClient.setHeader("Range", range);
        this.httpClient.resumeDownload(this.info.downloadUrl, this.info.filePathTemp);
    }

    /**
     * Only calls pause(true); no DownloadDao call happens here.
     */
    public final void pauseAndSave() {
        this.pause(true);
    }

    public final void cancel() {
        this.info.downloadState = 0;
        synchronized (DownloadManager.getInstance()) {
            DownloadStateListener listener = DownloadManager.getInstance().getStateListener();
            if (listener != null) {
                listener.onTaskRemoved(this.info);
            }
        }
        // The record goes before the connection is closed; with no open connection, the partial
        // file is not removed here.
        DownloadDao.delete(this.info, this.info.packageType);
        if (this.httpClient != null) {
            this.httpClient.cancel();
            this.httpClient.deleteFile();
            this.httpClient = null;
        }
    }
}
