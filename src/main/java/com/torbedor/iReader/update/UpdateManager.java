/*
 * Drives the update feature. register sends an update-check request whose result goes to
 * UpdateCheckListener. checkUpdate and tryOpenInstalled look among DownloadManager's tasks for one
 * with the same file path and report whether a valid package is ready. The public listener field
 * is shared, and DownloadManager.checkAndStart also reads it.
 */
package com.torbedor.iReader.update;

import android.content.Context;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.UrlUtil;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.network.HttpConnection;
import com.torbedor.iReader.util.FileNameUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class UpdateManager {
	private static UpdateManager instance = null;
	
	private HttpConnection downloader;
	
	public UpdateListener listener;

	
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Creating the singleton also creates the download directory.
	 */
	private UpdateManager() {
		FileNameUtil.createDir(PathUtil.getDownloadDir());
	}

	/**
	 * Sets both listeners, then looks for a task with info's file path. If that task is in state
	 * 4, its file exists and it passes isValidApk, event 4 is sent. If the file fails validation,
	 * the task is paused and the stored key cleared, with no event. Otherwise, including when
	 * there is no match, event 5 is sent.
	 */
	public final void checkUpdate(Context context, UpdateInfo info, DownloadCallback downloadCallback,final UpdateListener updateListener) {
		DownloadManager.getInstance().setListener(downloadCallback);
		listener = updateListener;

		ArrayList list = DownloadManager.getInstance().getTaskInfos();
		if (null != info ) {
			UpdateInfo taskInfo = null;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				taskInfo = (UpdateInfo) it.next();
				if (!info.filePath.equals(taskInfo.filePath)) {
					continue;
				}
				if (taskInfo.downloadState == 4 && FileNameUtil.fileExists(info.filePath)) {
					if (ApkInstaller.isValidApk(context.getApplicationContext(), info.filePath)) {
						if (listener != null) {
							listener.onUpdateEvent(4, info);
						}
						return;
					}
					// downloaded package is not valid: drop the task
					DownloadManager.getInstance().pauseDownload(taskInfo);
					SettingsPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
					return;
				}
				break;
			}

			if (listener != null) {
				listener.onUpdateEvent(5, info);
			}
		}
	}

	/**
	 * Returns true when a matching task is in state 4 and its file exists, whether or not it
	 * validates. Event 4 is sent only for a valid package; an invalid one is paused and its key
	 * cleared. This method never changes DownloadManager's listener and never sends event 5.
	 */
	public final boolean tryOpenInstalled(Context context, UpdateInfo info,final UpdateListener updateListener) {
		boolean ret = false;
		listener = updateListener;

		ArrayList list = DownloadManager.getInstance().getTaskInfos();
		if (null != info) {
			if (list != null) {
				UpdateInfo taskInfo = null;
				Iterator it = list.iterator();
				while (it.hasNext()) {
					taskInfo = (UpdateInfo) it.next();
					if (info.filePath.equals(taskInfo.filePath)) {
						if (taskInfo.downloadState == 4 && FileNameUtil.fileExists(info.filePath)) {
							ret = true;
							if (ApkInstaller.isValidApk(context.getApplicationContext(), info.filePath)) {
								if (listener != null) {
									listener.onUpdateEvent(4, info);
								}
							} else {
								// downloaded package is not valid: drop the task
								DownloadManager.getInstance().pauseDownload(taskInfo);
								SettingsPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
							}
						}
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Cancels any check still running, then sends a GET only when Device.getNetworkType() is not
	 * -1. With no network, no request is made.
	 */
	public final void register(final UpdateListener listener) {
		this.listener = listener;
		if(downloader != null)
			downloader.cancel();
		if (Device.getNetworkType() != -1) {
			downloader = new HttpConnection();
			downloader.setListener(new UpdateCheckListener(UpdateManager.this));
			final String url = UrlUtil.buildUpdateUrl(UrlUtil.getBaseUrl());
			downloader.get(url);
		}
	}
}
