/*
 * Handles task requests coming from the market UI. For a new update it queues and starts a
 * download. For an update that is already in the task list, its state decides what happens: launch
 * the installed app, install the downloaded file, or show a toast saying the task already exists.
 * It also shows an error toast on a failed add, and refreshes the list on request.
 */
package com.torbedor.iReader.market;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;

import java.util.ArrayList;

final class MarketTaskActionListener implements TaskActionListener {
	final MarketActivity activity;

	MarketTaskActionListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAddError() {
		AppContext.showToast(AppContext.getString(R.string.market_addtask_error));
	}

	@Override
	public final void onTaskAdded(UpdateInfo task) {
		boolean exist = false;
		// Matching uses UpdateInfo.equals, and only the first match is acted on.
		for (UpdateInfo info : (ArrayList<UpdateInfo>) this.activity.tasks) {
			if (task.equals(info)) {
				exist = true;
				switch (info.downloadState) {
				// State 5 launches the installed package. State 4 installs the file at filePath
				// and opens the task through MarketOpenTaskCallback once that is done.
				case 5:
					ApkInstaller.launchPackage(this.activity, task.packageName);
					break;
				case 4:
					ApkInstaller.installApk(this.activity, task.filePath, new MarketOpenTaskCallback(activity, task));
					break;
				default:
					AppContext.showToast(AppContext.getString(R.string.market_have_task));
					break;
				}
				break;
			}
		}
		// A new DownloadTask is created only when no existing entry matched, so repeated taps do
		// not start duplicate downloads.
		if (!exist) {
			AppContext.showToast(AppContext.getString(R.string.market_add_task));
			DownloadTask dTask = new DownloadTask(task);
			DownloadManager.getInstance().addTask(dTask);
			DownloadManager.getInstance().startTask(task.filePath);
		}
	}

	@Override
	public final void onRefresh() {
		MarketActivity.refreshList(this.activity);
	}

	@Override
	public final void onTaskUpdated(UpdateInfo task) {
		ApkInstaller.launchPackage(this.activity, task.packageName);
	}

}
