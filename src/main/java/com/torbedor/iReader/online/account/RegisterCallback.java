/*
 * Handles the server reply to an account registration for AccountManager. A "Y" flag stores the
 * returned credentials, saves them, shows the server message and posts message 18 with the
 * account's extra value. A request error or any other flag asks AccountManager to retry.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册回调
 */
final class RegisterCallback implements ResponseListener 
{
    final AccountManager owner;
    
    RegisterCallback(AccountManager account) 
    {
        this.owner = account;
    }
    
    @Override
    public final void onResult(int id, Object result) 
    {
        switch(id)
        {
            // This callback keeps no retry count of its own, unlike LoginCallback.
            case 0: // error
                AccountManager.retryUrlTask(this.owner);
                break;
            case 5:
                try
                {
                    JSONTokener jsonParser = new JSONTokener((String) result);
                    JSONObject root = (JSONObject) jsonParser.nextValue();
                    // The flag is read from Data, not from a top-level Status. A malformed reply
                    // or a missing key is swallowed by the catch below and, unlike a flag other
                    // than "Y", triggers no retry.
                    JSONObject data = root.getJSONObject("Data");
                    String cmd = data.getString("Flag");
                    if (cmd != null && cmd.equalsIgnoreCase("Y"))
                    {
                        this.owner.userName = data.getString("UserName");
                        this.owner.password = data.getString("Password");
                        // The account type comes from "registerType" here, whereas the login reply
                        // uses "Rgt".
                        this.owner.userType = data.getString("registerType");
                        this.owner.buildQueryString();
                        this.owner.saveUserPrefs();
                        this.owner.saveUserFile();
                        cmd = data.getString("Message");
                        AppContext.showToast(cmd);
                        AppContext.sendMessage(18, owner.extra);
                    }
                    else
                    {
                        AccountManager.retryUrlTask(this.owner);// register is failure.
                    }
                }
                catch (Exception e) 
                {
                }
                break;
        }
    }
}
