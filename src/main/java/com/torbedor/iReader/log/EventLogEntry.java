/*
 * Carries one named event with an optional value and time, serialized as message id 2 through
 * JsonLogEntry. LogManager's writeEntry fills it in and queues it for the day's file.
 */
package com.torbedor.iReader.log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventLogEntry extends JsonLogEntry {

    private String eventId;

    private long raisedTime;

    private String value;

    public EventLogEntry() {
        super();
        msgId = 2;
    }

    public void setRaisedTime(final long value) {
        this.raisedTime = value;
    }

    public void setEventId(final String value) {
        this.eventId = value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public byte[] buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("event_id", this.eventId);
            // A null event id or value is left out of the object, since org.json removes keys put
            // with null.
            obj.put("value", this.value);
            // A raised time of 0 means unset and omits raised_time. Otherwise it is formatted in
            // the device's default time zone as year-month-day and hours:minutes:seconds on a
            // 24-hour clock.
            if (this.raisedTime != 0) {
                final long temp = this.raisedTime;
                final String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sd = new SimpleDateFormat(pattern);
                String t = sd.format(new Date(temp));
                obj.put("raised_time", t);
            }
        } catch (JSONException e) {
        }
        return obj.toString().getBytes();
    }
}
