/*
 * Reacts to one task's connection events: errors retry or pause the task, the header event fixes
 * the total size, data events refresh progress, and completion renames the temporary file, marks
 * the task done and may send a callback request. State changes are saved through DownloadDao, and
 * the state listener is read while holding the manager's monitor.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.torbedor.iReader.network.ProgressInfo;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.DownloadDao;
import com.torbedor.iReader.util.FileNameUtil;

final class DownloadEventHandler implements ResponseListener {
    final DownloadTask task;
    /**
     * Set just before the completion callback GET goes out on the same connection, and cleared by
     * that request's event 0 or 5.
     */
    private boolean callbackPending;

    DownloadEventHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int event, Object data) {
        // Events of the completion callback request do not belong to the download.
        if (callbackPending) {
            if (event == 0 || event == 5) {
                callbackPending = false;
            }
            return;
        }
        switch (event) {
            case 0: { // 出错
                String error = (String) data;
                // Only the "recv body error" message is retried; any other error pauses at once.
                if (error.equals("recv body error")) {
                    task.retryCount += 1;
                    // The first and second such errors resume from the bytes on disk; the third
                    // brings the count to 3 and falls through to the pause.
                    if (task.retryCount < 3) {
                        // 重试下载
                        task.resume();
                        return;
                    }
                }
                task.pause(true);
                DownloadDao.save(task.info, task.info.packageType);
                synchronized (DownloadManager.getInstance()) {
                    DownloadStateListener listener = DownloadManager.getInstance()
                            .getStateListener();
                    if (listener != null) {
                        listener.onTaskFailed(task.info);
                    }
                }
                break;
            }
            case 4: { // 收到响应头
                ProgressInfo tmpProgressInfo = (ProgressInfo) data;
                if (task.info.totalSize == 0) {
                    // The header total is taken to count only the bytes after the requested
                    // offset: with rangeStart 400 and a header total of 600, totalSize becomes
                    // 1000. A total that is already known is kept.
                    task.info.totalSize = tmpProgressInfo.totalSize + task.info.rangeStart;
                    DownloadDao.save(task.info, task.info.packageType);
                }
                break;
            }
            case 8: { // 收到数据
                // Re-reading the offset from the temporary file keeps the next Range request
                // aligned with what is actually on disk.
                task.info.rangeStart = (int) FileNameUtil.getFileSize(task.info.filePathTemp);
                task.info.percent = ApkInstaller.percentage(task.info.totalSize, task.info.rangeStart);
                synchronized (DownloadManager.getInstance()) {
                    DownloadStateListener listener = DownloadManager.getInstance().getStateListener();
                    // Listener updates are throttled to one per 250 ms, while progress itself is
                    // recorded on every event.
                    if (listener != null &&
                            System.currentTimeMillis() - task.lastUpdateTime >= 250) {
                        task.lastUpdateTime = System.currentTimeMillis();
                        listener.onTaskUpdated(task.info);
                    }
                }
                break;
            }
            case 7: { // 下载完成
                // A completion without a temporary file is handled like a failure.
                if (!FileNameUtil.exists(task.info.filePathTemp)) {
                    task.pause(true);
                    DownloadDao.save(task.info, task.info.packageType);
                    synchronized (DownloadManager.getInstance()) {
                        DownloadStateListener listener = DownloadManager.getInstance()
                                .getStateListener();
                        if (listener != null) {
                            listener.onTaskFailed(task.info);
                        }
                    }
                    return;
                }

                if (!task.info.filePathTemp.equals(task.info.filePath)) {
                    FileNameUtil.rename(task.info.filePathTemp, task.info.filePath);
                }
                // State 4 is the one MarketAdapter shows as the install button.
                task.info.downloadState = 4;
                DownloadDao.save(task.info, task.info.packageType);
                synchronized (DownloadManager.getInstance()) {
                    DownloadStateListener listener = DownloadManager.getInstance()
                            .getStateListener();
                    if (listener != null) {
                        listener.onTaskCompleted(task.info);
                    }
                }

                // callbackPending is set before the GET so that the request's own events are
                // swallowed by the check at the top.
                if (task.info.packageType.equals("market")) {
                    if (!TextUtils.isEmpty(task.info.callbackUrl)) {
                        if (task.httpClient != null) {
                            String callbackUrl = task.info.callbackUrl
                                    + "&app_callback_type=download";
                            callbackPending = true;
                            task.httpClient.get(callbackUrl);
                        }
                    }
                }

                break;
            }
            default:
                break;
        }
    }
}
