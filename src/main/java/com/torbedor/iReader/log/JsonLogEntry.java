/*
 * Wraps each subclass body in a common envelope. serialize parses the bytes from buildBody back
 * into JSON and nests them under bodydata, beside the msgid that the subclass constructor sets.
 */
package com.torbedor.iReader.log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonLogEntry extends LogEntry {

    int msgId;

    public abstract byte[] buildBody();

    @Override
    public final byte[] serialize() {
        JSONObject headObj = new JSONObject();
        JSONObject bodyObj;
        try {
            // If the body is not valid JSON, the exception skips both puts and the written line is
            // just {}.
            bodyObj = new JSONObject(new String(buildBody()));
            headObj.put("msgid", msgId);
            headObj.put("bodydata", bodyObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = headObj.toString();
        return result.getBytes();
    }

}
