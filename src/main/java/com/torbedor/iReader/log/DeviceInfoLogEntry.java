/*
 * Records who and what produced a log file. The JSON body holds the account's user id under
 * dev_id, its user name under userId, and the app version, all with message id 1. LogManager
 * places it second in each new day's file, after the header.
 */
package com.torbedor.iReader.log;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoLogEntry extends JsonLogEntry {
    private String appVersion;

    private String deviceId;

    private String userId;

    public DeviceInfoLogEntry() {
        super();
        msgId = 1;
        // Values are read once, at construction, so they reflect the account when the day's file
        // was opened.
        this.deviceId = AccountManager.getInstance().getUserId();
        this.userId = AccountManager.getInstance().getUserName();
        this.appVersion = Device.getAppVersion();
    }

    @Override
    public byte[] buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dev_id", this.deviceId);
            obj.put("userId", this.userId);
            obj.put("appVer", this.appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString().getBytes();
    }

}
