/*
 * Handles the server reply to a login request for AccountManager. A failed request triggers a
 * limited number of re-registration attempts. A successful "OK" reply stores the returned
 * credentials, persists them and announces the login.
 */
package com.torbedor.iReader.online.account;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.network.ResponseListener;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录回调
 */
final class LoginCallback implements ResponseListener 
{
    final AccountManager owner;
    
    LoginCallback(AccountManager account) 
    {
        this.owner = account;
    }
    
    @Override
    public final void onResult(int id, Object result) 
    {
        switch(id)
        {
            case 0: // error
                // With failCount starting at 0, three retries are allowed: counts 0, 1 and 2 each
                // retry and become 1, 2 and 3. At 3, further errors are ignored.
                if(this.owner.failCount < 3)
                {
                    this.owner.failCount++;
                    AccountManager.registerAgain(this.owner);
                }
                break;
            case 5: // succ
                try
                {
                    JSONTokener jsonParser = new JSONTokener((String)result);
                    JSONObject root = (JSONObject)jsonParser.nextValue();
                    // A reply that is not a JSON object, lacks a key, or carries another Status is
                    // dropped silently by the catch below, leaving the account unchanged.
                    String cmd = root.getString("Status");    
                    if (cmd != null && cmd.equalsIgnoreCase("OK"))
                    {
                        JSONObject data = root.getJSONObject("Data");
                        this.owner.userName = data.getString("UserName");
                        this.owner.password = data.getString("Password");
                        this.owner.userType = data.getString("Rgt");
                        // buildQueryString runs only after all three fields are assigned, so it
                        // sees the new credentials.
                        this.owner.buildQueryString();
                        this.owner.saveUserPrefs();
                        this.owner.saveUserFile();
                        AppContext.sendMessage(620, data.getString("Message"));
                    }
                }
                catch (Exception e)
                {
                }
                break;
        }
    }
    
}
