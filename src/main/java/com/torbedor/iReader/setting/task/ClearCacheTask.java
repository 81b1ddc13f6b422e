package com.torbedor.iReader.setting.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

/**
 * Deletes everything below the cache folder (the folder itself stays) behind a progress dialog,
 * then sends message 900 to the handler.
 */
public final class ClearCacheTask extends AsyncTask<Void, Void, Void> {
	private final Handler handler;
	private final String cacheDir;

	public ClearCacheTask(Handler handler, String cacheDir) {
		this.handler = handler;
		this.cacheDir = cacheDir;
	}

	@Override
	protected void onPreExecute() {
		ActivityBase activity = AppContext.getCurrentActivity();
		if (activity != null)
			activity.showProgressDialog(AppContext.getString(R.string.clean_cache_ing));
	}

	@Override
	protected Void doInBackground(Void... params) {
		File[] files = new File(cacheDir).listFiles();
		if (files != null) {
			for (File file : files)
				FileNameUtil.delete(file.getAbsolutePath());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(900);
	}
}
