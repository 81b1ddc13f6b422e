/*
 * Receives a download task's lifecycle events; tasks and the event handler pass the task's own
 * UpdateInfo copy, not the list item's.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

public interface DownloadStateListener {
    void onTaskStarted(UpdateInfo updateInfo);

    void onTaskUpdated(UpdateInfo updateInfo);

    void onTaskPaused(UpdateInfo updateInfo);

    void onTaskCompleted(UpdateInfo updateInfo);

    void onTaskFailed(UpdateInfo updateInfo);

    void onTaskRemoved(UpdateInfo updateInfo);
}
