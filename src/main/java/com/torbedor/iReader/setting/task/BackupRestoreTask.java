package com.torbedor.iReader.setting.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Backs up the reader's settings (the zip of ReaderConfig.backupSettings) and the book database of
 * the data folder into the backup folder of the general settings, or brings both back. A restore
 * writes the saved values through the preferences, so that loading the settings again sees them,
 * and then sends message 2004 (tag as its object) to the screen in front.
 */
public final class BackupRestoreTask extends Thread {
	private static final String SETTINGS_FILE = "iReader_settings.zip";
	private static final String DB_FILE = "iReader.db";
	private final boolean backup;
	private final String dataDir;
	private final String tag;

	public BackupRestoreTask(boolean backup, String dataDir, String tag) {
		this.backup = backup;
		this.dataDir = dataDir;
		this.tag = tag;
	}

	@Override
	public void run() {
		String backupDir = ReaderConfig.getInstance().getGeneralSettings().backupPath;
		if (!backupDir.endsWith("/"))
			backupDir += "/";
		boolean done;
		try {
			done = backup ? backup(backupDir) : restore(backupDir);
		} catch (Exception e) {
			done = false;
		}
		if (done && !backup)
			AppContext.sendObjectMessage(2004, tag);
		AppContext.showToast(!done ? R.string.setting_backup_fail
				: backup ? R.string.setting_backup_succ : R.string.setting_recovery_succ);
	}

	private boolean backup(String backupDir) throws Exception {
		FileNameUtil.createDir(backupDir);
		BookDao.getInstance().getDatabase().close();
		return ReaderConfig.backupSettings(backupDir + SETTINGS_FILE) && copy(dataDir + DB_FILE, backupDir + DB_FILE);
	}

	private boolean restore(String backupDir) throws Exception {
		if (!FileNameUtil.exists(backupDir + SETTINGS_FILE) || !FileNameUtil.exists(backupDir + DB_FILE))
			return false;
		String tempDir = PathUtil.getTempDir() + "settings/";
		FileNameUtil.delete(tempDir);
		if (!new ZipUtils().unzipFile(backupDir + SETTINGS_FILE, tempDir))
			return false;
		for (File file : new File(tempDir).listFiles())
			restorePrefs(file);
		FileNameUtil.delete(tempDir);
		BookDao.getInstance().getDatabase().close();
		for (String suffix : new String[] { "-journal", "-wal", "-shm" })
			FileNameUtil.deleteFile(dataDir + DB_FILE + suffix);
		return copy(backupDir + DB_FILE, dataDir + DB_FILE);
	}

	/**
	 * Replaces the content of the preferences named like the file with the entries of the file.
	 */
	private static void restorePrefs(File file) throws Exception {
		SharedPreferences.Editor editor = AppContext.getContext()
				.getSharedPreferences(FileNameUtil.getBaseName(file.getPath()), Context.MODE_PRIVATE).edit().clear();
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				String key = parser.getAttributeValue(null, "name");
				if (key == null)
					continue;
				String type = parser.getName();
				String value = parser.getAttributeValue(null, "value");
				if ("string".equals(type))
					editor.putString(key, parser.nextText());
				else if ("boolean".equals(type))
					editor.putBoolean(key, Boolean.parseBoolean(value));
				else if ("int".equals(type))
					editor.putInt(key, Integer.parseInt(value));
				else if ("long".equals(type))
					editor.putLong(key, Long.parseLong(value));
				else if ("float".equals(type))
					editor.putFloat(key, Float.parseFloat(value));
			}
		} finally {
			in.close();
		}
		editor.commit();
	}

	private static boolean copy(String from, String to) throws Exception {
		if (!FileNameUtil.exists(from))
			return false;
		InputStream in = new FileInputStream(from);
		try {
			FileNameUtil.writeToFile(in, to);
		} finally {
			in.close();
		}
		return true;
	}
}
