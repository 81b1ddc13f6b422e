/*
 * Turns the update-check response body into an UpdateInfo. A body of "OK" in any case clears
 * stored update settings, pauses every task and gives null. Any other non-empty body is parsed as
 * a JSON object, and a parse failure gives null.
 */
package com.torbedor.iReader.update;

import android.text.TextUtils;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.SettingsPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class UpdateParser {
	public static UpdateInfo parseUpdateInfo(String response) {
		UpdateInfo updateInfo = null;
		// Empty input and "OK" skip parsing, so updateInfo stays null.
		if (!TextUtils.isEmpty(response) && !response.equalsIgnoreCase("OK")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				updateInfo = new UpdateInfo();
				updateInfo.versionName = jsonObject.optString("VersionName");
				JSONArray arr = jsonObject.optJSONArray("Updateinfo");
				if (arr != null) {
					StringBuilder sb = new StringBuilder("");
					for (int i = 0; i < arr.length(); i++) {
						// Each array entry ends with a newline, so ["a","b"] becomes "a\nb\n".
						sb.append(arr.opt(i)).append('\n');
					}
					updateInfo.description = sb.toString();
				}

				// Only the last path segment of FileName is kept, so "../x/app.apk" becomes
				// "app.apk" before the save and temp paths are built.
				updateInfo.fileName = baseName(jsonObject.optString("FileName"));
				updateInfo.filePath = PathUtil.getSavePath(updateInfo.fileName);
				updateInfo.filePathTemp = PathUtil.getTempPath(updateInfo.filePath);
				updateInfo.packageName = jsonObject.optString("PackageName");
				updateInfo.packageType = "update";

				updateInfo.downloadUrl = jsonObject.optString("UpdateUrl");
				// Static ApkInstaller flags come from Force and IsWIFIAuth, and default to false
				// when the field is absent.
				ApkInstaller.updateReady = jsonObject.optBoolean("Force", false);
				ApkInstaller.installInProgress = jsonObject.optBoolean("IsWIFIAuth", false);
			} catch (JSONException e) {
				e.printStackTrace();
				updateInfo = null;
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo = null;
			}
		}

		if ("OK".equalsIgnoreCase(response)) {
			SettingsPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", false);
			SettingsPrefs.getInstance().putBoolean("UPDATE_FORCE_PFE_KEY", false);
			SettingsPrefs.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", 0);
			SettingsPrefs.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", 0);
			SettingsPrefs.getInstance().putString("UPDATE_KEY_PFE_KEY", "");

			SettingsPrefs.getInstance().putBoolean("UPDATE_FORCE", false);
			SettingsPrefs.getInstance().putBoolean("UPDATE_WIFI", false);
			SettingsPrefs.getInstance().putString("UPDATE_DES_PFE_KEY", "");
			SettingsPrefs.getInstance().putString("DOWNLOAD_URK_PFE_KEY", "");
			SettingsPrefs.getInstance().putString("VERSION_NAME_PFE_KEY", "");
			SettingsPrefs.getInstance().putString("UPDATE_FILENAME_PFE_KEY", "");

			// Pausing each task also deletes its stored row.
			DownloadManager.getInstance().pauseAll();
		}

		return updateInfo;
	}

	/**
	 * File.getName returns the part after the last separator. "." and ".." become "", as does
	 * empty input.
	 */
	private static String baseName(String fileName) {
		String name = new File(fileName).getName();
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}
}
