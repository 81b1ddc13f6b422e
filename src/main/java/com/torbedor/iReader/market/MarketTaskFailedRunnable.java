/*
 * Runs on the activity handler when a download fails. It refreshes the task row and, unless the
 * activity is finishing, shows the stored download error code or a generic error toast.
 */
package com.torbedor.iReader.market;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.update.UpdateInfo;

final class MarketTaskFailedRunnable implements Runnable {
	final private UpdateInfo task;
	final MarketTaskStatusListener listener;

	MarketTaskFailedRunnable(MarketTaskStatusListener listener, UpdateInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		MarketActivity.refreshTaskItem(listener.activity, task);
		if (!listener.activity.isFinishing()) {
			// A nonzero code is shown through AppContext.showError, and 0 means no specific code,
			// so the generic message is used.
			int result = MarketActivity.getDownloadErrorCode();
			if (result != 0) {
				AppContext.showError(result);
			} else {
				AppContext.showToast(AppContext.getString(R.string.market_download_error));
			}
		}
		// The list is redrawn even while the activity is finishing, because only the toast is
		// skipped.
		MarketActivity.refreshList(listener.activity);
	}
}
