/*
 * Rebuilds the task map from the database in the background. It removes stale update rows, then
 * registers one DownloadTask per remaining update row.
 */
package com.torbedor.iReader.update;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.db.MarketDbHelper;

import java.util.ArrayList;

final class DownloadRefresher implements Runnable {
	final DownloadManager downloadManager;

	DownloadRefresher(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}
	
	@Override
	public final void run() {
		try {
			// drop update records saved by another channel or software build
			String whereClause = "file_package_type=? and (p2 <> ? or p3 <> ?)";
			String[] whereArgs = new String[] { "update", "108542", "6300" };
			SQLiteDatabase db = MarketDbHelper.getDatabase();
			if (db != null) {
				db.delete("appdownload", whereClause, whereArgs);
			}

			// A row saved with state 1 by start() comes back as state 2; only state 4 is kept as
			// stored.
			ArrayList list = DownloadDao.queryByPackageType("update");
			if (null != list) {
				UpdateInfo info = null;
				for (int i = 0; i < list.size(); i++) {
					info = (UpdateInfo) list.get(i);
					if (info.downloadState != 4) {
						info.downloadState = 2;
					} else {
						info.downloadState = 4;
					}
					DownloadTask downLoadTask = new DownloadTask(info);
					// addTask keeps any task already registered for the same path and only
					// replaces its info.
					downloadManager.addTask(downLoadTask);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
