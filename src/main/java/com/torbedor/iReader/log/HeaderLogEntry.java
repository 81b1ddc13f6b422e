/*
 * Builds the first line of each daily log file: a JSON object holding the format version, a data
 * length and today's date. LogManager creates it when a new day's file is opened and puts it ahead
 * of every other entry.
 */
package com.torbedor.iReader.log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderLogEntry extends LogEntry {

    private static int VERSION = 2;

    private int version;

    private int year;

    private int month;

    private int day;

    private long dataLength;

    public HeaderLogEntry() {
        super();
        @SuppressWarnings("deprecation")
        Date date = new Date();
        @SuppressWarnings("deprecation")
        int tempYear = date.getYear() + 1900;
        @SuppressWarnings("deprecation")
        int tempMonth = date.getMonth() + 1;
        @SuppressWarnings("deprecation")
        int tempDay = date.getDate();
        this.version = VERSION;
        this.year = tempYear;
        this.month = tempMonth;
        this.day = tempDay;
        // dataLength is never changed, so datalen is always written as 0.
        this.dataLength = 0;
    }




    @Override
    public byte[] serialize() {
        // Unlike the JsonLogEntry subclasses, the header is written bare, without a msgid
        // envelope.
        JSONObject json = new JSONObject();
        try {
            json.put("ver", version);
            json.put("datalen", dataLength);
            json.put("year", year);
            json.put("month", month);
            json.put("day", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes();
    }
}
