/*
 * Callback for an install attempt. On error it refreshes the list and finds the first task with
 * the same packageName. It logs an "install" action, pauses the task if it is in state 1, then
 * sets state 5 and redraws. On success it asks the activity to refresh its install state.
 */
package com.torbedor.iReader.market;

import java.util.ArrayList;

import com.torbedor.iReader.update.UpdateInfo;

final class MarketInstallListener implements ActionCallback {
	final MarketActivity activity;

	MarketInstallListener(MarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(String packageName) {
		MarketActivity.refreshList(activity);
		for (UpdateInfo info : (ArrayList<UpdateInfo>) activity.tasks) {
			// packageName is the receiver of equals, so a null argument throws here.
			if (packageName.equals(info.packageName)) {
				MarketActivity.logTaskAction(activity, info, "install");
				if (info.downloadState == 1) {
					DownloadManager.getInstance().pauseTask(info.filePath);
				}
				info.downloadState = 5;
				activity.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public final void onSuccess() {
		activity.refreshInstall();
	}

}
