/*
 * Turns market-service JSON into UpdateInfo objects. parseAppInfo fills one full record and
 * returns null when the path built from its file name lies outside the market directory.
 * parseAppList reads an array and keeps only each entry's package name. Both log parse failures
 * instead of throwing.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.update.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoParser {
    /**
     * Returns null for empty input, for text that is not a JSON object, or for a rejected path.
     * Missing keys become empty strings and a missing version code becomes 0, which are the
     * defaults of optString and optInt.
     */
    public static UpdateInfo parseAppInfo(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);

                UpdateInfo info = new UpdateInfo();
                info.appId = jsonObj.optString("id");
                info.description = jsonObj.optString("introduce");
                info.packageName = jsonObj.optString("packagename");
                info.versionName = jsonObj.optString("version");
                info.versionCode = jsonObj.optInt("versioncode");
                info.downloadUrl = jsonObj.optString("downloadurl");
                info.imageIcon = jsonObj.optString("softicon");
                info.fileName = jsonObj.optString("filename_apk");

                info.filePath = PathUtil.getMarketFilePath(info.fileName);
                // A name such as "../x.apk" escapes the directory and yields no record; an
                // IOException from canonicalising lands in the generic catch and also yields null.
                if (!isInMarketDir(info.filePath)) {
                    return null;
                }
                info.filePathTemp = info.filePath + ".tmp";

                info.packageType = "market";
                info.size = jsonObj.optString("size");
                info.callbackUrl = jsonObj.optString("callback_url");
                info.classifyId = jsonObj.optString("classifyid");
                info.softName = jsonObj.optString("softname");
                info.isGive = jsonObj.optString("isgive");
                info.virtualCount = jsonObj.optString("virturlCount");
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing; the walk starts
     * at the file's parent, so only paths strictly inside the market directory, at any depth,
     * pass.
     */
    private static boolean isInMarketDir(String path) throws IOException {
        File base = new File(PathUtil.getMarketDir()).getCanonicalFile();
        File file = new File(path).getCanonicalFile();
        for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(base)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Text that is not a JSON array gives an empty list; a failure partway keeps the entries added
     * before it.
     */
    public static ArrayList parseAppList(String jsonData) {
        ArrayList list = new ArrayList();

        try {
            JSONArray jsonArr = new JSONArray(jsonData);

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);

                if (jsonObj != null) {
                    UpdateInfo appInfo = new UpdateInfo();
                    appInfo.packageName = jsonObj.optString("packagename");
                    list.add(appInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
