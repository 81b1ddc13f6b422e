/*
 * Single shared account holder that loads the user id, name and type and appends them, together
 * with fixed numeric values, as query parameters to request URLs such as the notice fetch.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.online.account.AccountManager;

public final class OnlineUserInfo extends AccountManager {

    private static final OnlineUserInfo instance = new OnlineUserInfo();

    public static OnlineUserInfo autoRegister() {

        return instance;
    }
    
    /**
     * A null or empty URL is returned unchanged. Example: a?x=1 becomes a?x=1&p1=..., while a URL
     * without '?' gets '?' followed by the same list, which then begins with '&'.
     */
    public final String appendParams(String s) {
        String urlMsg = s;
        if (urlMsg != null && !urlMsg.equals("")) {
            StringBuffer s1 = new StringBuffer();
                s1.append("&p1=" + userId);
                s1.append("&p2=" + 108542);
                s1.append("&p3=" + 6300);
                s1.append("&p4=501603");
                s1.append("&usr=" + userName); 
            String rgt = userType;
                s1.append("&rgt=" + rgt);
            if (s.indexOf("?") > 0) {
                urlMsg = s + s1.toString();
            } else {
                urlMsg = s + "?" + s1.toString();
            }
        }
        return urlMsg;
    }

    @Override
    public final void loadUser() {
        userId = SettingsPrefs.getInstance().getString("UserID", "");
        userName = SettingsPrefs.getInstance().getString("UserName", "");
        userType = SettingsPrefs.getInstance().getString("UserType", "");
        // Preferences are read first. Only when the id or name is empty is the user file read, and
        // a complete result is then written back to both the preferences and the file.
        if (userId.length() <= 0 || userName.length() <= 0) {
            loadUserFile();
            if (userId.length() > 0 && userName.length() > 0) {
                SettingsPrefs.getInstance().putString("UserID", userId);
                SettingsPrefs.getInstance().putString("UserName", userName);
                SettingsPrefs.getInstance().putString("UserType", userType);
                saveUserFile();
            }
        }
    }
}
