package com.torbedor.iReader.app;

import com.torbedor.iReader.service.OnlineUserInfo;

/**
 * Server addresses and the device parameters every request carries. The hosts named here are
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
        return OnlineUserInfo.autoRegister().appendParams(url);
    }

    public static String formatUrl(String url) {
        return appendParams(url);
    }

    public static String buildUpdateUrl(String base) {
        return appendParams(base + "soft/update");
    }
}
