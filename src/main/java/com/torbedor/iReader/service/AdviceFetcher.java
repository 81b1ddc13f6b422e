/*
 * Runs one notice request on its own thread and turns the JSON arrays of the reply into Notice
 * lists. run builds the request URL from the package name and the user parameters from
 * OnlineUserInfo. It then passes the load to HttpFetcher with an AdviceFetchCallback bound to this
 * fetcher. The callback calls the three static parsers, which store their lists in NoticeCache
 * under types 1, 2 and 3. Instances wait in NotificationHelper.tasks and are started through
 * startFetch.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.network.HttpFetcher;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdviceFetcher extends Thread {
    
    /**
     * Shared helper; its context feeds the request, and the callback clears its task queue.
     */
    final NotificationHelper helper;

    AdviceFetcher(NotificationHelper aNotifyService) {
        super();
        this.helper = aNotifyService;
    }

    /**
     * Builds type 1 notices. When the title is missing or empty, msg becomes the title and the
     * content is empty; otherwise title and msg are title and content. An element lacking msg,
     * action, actionUrl, id or readFlg throws, and the catch then drops the whole array, so no
     * type 1 list is stored.
     */
    static void parseSysAdvice(JSONArray json) {
        try {
            int i = 0;
            int size = json == null ? 0 : json.length();
            LinkedList list = new LinkedList();

            for (i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) json.get(i);

                String msg = obj.getString("msg");
                String title = (!obj.has("title")) ? "" : obj.getString("title");
                int action = obj.getInt("action");
                String actionUrl = obj.getString("actionUrl");
                String id = obj.getString("id");
                String readFlg = obj.getString("readFlg");
                Notice notice = (title == null || title.equals("")) ? (new Notice(msg, "", action,
                        actionUrl)) : (new Notice(title, msg, action, actionUrl));
                list.addLast(notice);
            }

            // An empty array leaves the type absent instead of storing an empty list.
            if (list.size() > 0) {
                NoticeCache.getInstance().setNotices(1, list);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds type 2 notices titled by bookName with msg as content; every key read below is
     * required, so one incomplete element discards the whole array.
     */
    static void parsePersonNotices(JSONArray json) {
        try {
            LinkedList list = new LinkedList();
            int size = json == null ? 0 : json.length();
            int i = 0;

            for (i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) json.get(i);

                String msg = obj.getString("msg");
                int action = obj.getInt("action");
                String actionUrl = obj.getString("actionUrl");
                String id = obj.getString("id");
                String readFlg = obj.getString("readFlg");
                String bookId = obj.getString("bookId");
                String bookName = obj.getString("bookName");
                Notice notice = new Notice(bookName, msg, action, actionUrl);
                list.addLast(notice);
            }
            if (list.size() > 0) {
                NoticeCache.getInstance().setNotices(2, list);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds type 3 notices with the same title fallback as parseSysAdvice.
     */
    static void parseOperatingNotices(JSONArray json) {
        try {
            LinkedList list = new LinkedList();
            int i = 0;
            int size = json == null ? 0 : json.length();

            for (i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) json.get(i);
                String msg = obj.getString("msg");
                int action = obj.getInt("action");
                String actionUrl = obj.getString("actionUrl");
                String id = obj.getString("id");
                String readFlg = obj.getString("readFlg");
                String title = (!obj.has("title")) ? "" : obj.getString("title");
                Notice notice = (title == null || title.equals("")) ? (new Notice(msg, "", action,
                        actionUrl)) : (new Notice(title, msg, action, actionUrl));
                list.addLast(notice);
            }

            if (list.size() > 0) {
                NoticeCache.getInstance().setNotices(3, list);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Thread.start may be called only once, so each fetcher serves a single request; runNextTask
     * takes it off the queue before starting it.
     */
    public final void startFetch() {
        start();
    }

    @Override
    public final void run() {
        // Without a context the package name is empty, and the URL ends with an empty package
        // parameter.
        String pkgName = helper.context == null ? "" : helper.context.getPackageName();
        String url = "http://api.reader.example/book/u/p/api.php?key=API_KEY&Act=UC2BusiAll&action=getAdviceInfo";
        if (pkgName != null) {
            url += "&package=" + pkgName;
        } else {
            url += "&package=";
        }
        
        HttpFetcher fetcher = new HttpFetcher();
        AdviceFetchCallback callback = new AdviceFetchCallback(this);
        
        String newUrl = OnlineUserInfo.autoRegister().appendParams(url);
        fetcher.load(helper.context, newUrl, callback);
    }
}
