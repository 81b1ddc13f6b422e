package com.torbedor.iReader.plugin;

import com.torbedor.iReader.bookshelf.SideLeft.PluginInfo;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs plugin packages (zip archives) into their folder and removes them. A plugin is
 * installed when its main file (PluginInfo.filePath) is there; its folder is that file's folder
 * and holds the package's "version" file. The state the screen last stored is kept in the
 * settings as "plugin_state_<name>".
 */
public final class PluginManager {
	private static PluginManager instance;

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	/** Unpacks the archive at path into the folder of the plugin named name; 1 on success. */
	public int installFromFile(String path, String name) {
		PluginInfo info = findPlugin(name);
		if (info == null) {
			return 0;
		}
		File dir = new File(info.filePath).getParentFile();
		dir.mkdirs();
		ZipInputStream zip = null;
		try {
			String base = dir.getCanonicalPath() + File.separator;
			zip = new ZipInputStream(new FileInputStream(path));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) {
					return 0;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				int n;
				while ((n = zip.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (Exception e) {
			}
		}
		return isInstalled(info) ? 1 : 0;
	}

	/** Installs the downloaded package (info.packageName) unless the plugin is there already. */
	public boolean installPlugin(PluginInfo info) {
		if (!isInstalled(info) && FileNameUtil.exists(info.packageName)) {
			installFromFile(info.packageName, info.name);
		}
		return isInstalled(info);
	}

	public boolean uninstallPlugin(PluginInfo info) {
		File dir = new File(info.filePath).getParentFile();
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
		return !isInstalled(info);
	}

	public void updatePluginState(PluginInfo info) {
		savePluginState(info);
	}

	public void savePluginState(PluginInfo info) {
		SettingsPrefs.getInstance().putInt("plugin_state_" + info.name, info.state);
	}

	public int getSavedState(PluginInfo info) {
		return SettingsPrefs.getInstance().getInt("plugin_state_" + info.name, 3);
	}

	public boolean isInstalled(PluginInfo info) {
		File file = new File(info.filePath);
		return file.isFile() && file.canRead();
	}

	/** The version in the installed plugin's "version" file, null when there is none. */
	public String getInstalledVersion(PluginInfo info) {
		File file = new File(new File(info.filePath).getParentFile(), "version");
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String version = reader.readLine();
			reader.close();
			return version == null ? null : version.trim();
		} catch (Exception e) {
			return null;
		}
	}

	private static PluginInfo findPlugin(String name) {
		for (Object o : com.torbedor.iReader.core.PluginStatusManager.getInstance().getPlugins().values()) {
			PluginInfo info = (PluginInfo) o;
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}
}
