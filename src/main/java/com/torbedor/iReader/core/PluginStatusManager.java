package com.torbedor.iReader.core;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.SideLeft.PluginInfo;
import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.market.DownloadTask;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.update.UpdateInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins the app offers (key to PluginInfo, in screen order) and their state: installed or
 * not, downloads through the market DownloadManager keyed by PluginInfo.packageName, the path the
 * package is downloaded to.
 */
public final class PluginStatusManager {
	private static PluginStatusManager instance;
	private final Map plugins = new LinkedHashMap();

	public static synchronized PluginStatusManager getInstance() {
		if (instance == null) {
			instance = new PluginStatusManager();
		}
		return instance;
	}

	private PluginStatusManager() {
		PluginInfo pdf = new PluginInfo();
		pdf.name = "PDF";
		pdf.description = "PDF reading";
		pdf.version = "1.0";
		pdf.type = 0;
		pdf.url = "http://android.reader.example/plugin/pdf.zip";
		pdf.packageName = PathUtil.getDownloadDir() + "plugin_pdf.zip";
		// the PDF engine's folder, next to the thumbnails folder of the PDF reader
		pdf.filePath = new File(new File(PathUtil.getThumbDir()).getParentFile(), Pdf.PLUGIN_LIB).getPath();
		plugins.put("pdf", pdf);
	}

	public Map getPlugins() {
		return plugins;
	}

	/** State 3 when installed (unless the screen stored 1 to fetch it again), else 1. */
	public void refreshStatus(PluginInfo info) {
		PluginManager manager = PluginManager.getInstance();
		boolean installed = manager.isInstalled(info);
		String version = manager.getInstalledVersion(info);
		info.updateFailed = installed && version != null && version.compareTo(info.version) < 0;
		info.state = installed && manager.getSavedState(info) != 1 ? 3 : 1;
	}

	public void startDownload(PluginInfo info) {
		DownloadManager manager = DownloadManager.getInstance();
		new File(info.packageName).getParentFile().mkdirs();
		if (manager.getTask(info.packageName) == null) {
			UpdateInfo task = new UpdateInfo();
			task.filePath = info.packageName;
			task.packageName = info.packageName;
			task.fileName = new File(info.packageName).getName();
			task.downloadUrl = info.url;
			task.softName = info.name;
			task.versionName = info.version;
			task.packageType = "plugin";
			manager.addTask(new DownloadTask(task));
		}
		manager.startTask(info.packageName);
	}

	public void pauseDownload(PluginInfo info) {
		DownloadManager.getInstance().resumeTask(info.packageName);
	}
}
