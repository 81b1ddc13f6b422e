package com.torbedor.iReader.app;

import com.torbedor.iReader.db.SettingsPrefs;

/**
 * Server addresses and the parameters every request carries: the signed-in user (as the account
 * code stores it in SettingsPrefs) and the app's channel and version. The hosts named here are
 * reached through network.ServerSetting.
 */
public final class UrlUtil {
    private static final String BASE_URL = "http://ah2.reader.example/";

    private UrlUtil() {
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String appendParams(String url) {
        if (url == null || url.equals("")) {
            return url;
        }
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        String params = "&p1=" + prefs.getString("UserID", "") + "&p2=" + Device.getP2() + "&p3=" + Device.getAppVersion()
                + "&p4=501603&usr=" + prefs.getString("UserName", "") + "&rgt=" + prefs.getString("UserType", "");
        return url.indexOf('?') > 0 ? url + params : url + "?" + params;
    }

    public static String formatUrl(String url) {
        return appendParams(url);
    }

    public static String buildUpdateUrl(String base) {
        return appendParams(base + "soft/update");
    }
}
