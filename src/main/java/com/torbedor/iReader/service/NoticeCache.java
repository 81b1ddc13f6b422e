/*
 * Process-wide store of pending notices, keyed by integer type (1 system, 2 personal and book
 * updates, 3 operating), with a LinkedList of Notice per type in insertion order. The fetch
 * callback replaces whole lists, the receiver adds or drops entries from broadcasts, and
 * NotificationHelper polls one notice per type when it displays. The map is static but is created
 * only by the private constructor, so getInstance must run before any static method touches it.
 * counter holds the server's day interval between fetches and lives only in memory.
 */
package com.torbedor.iReader.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通知缓存
 * 
 */
public class NoticeCache {

    private static NoticeCache instance = null;
    /**
     * Static, yet assigned in the constructor: the static methods see null until the first
     * getInstance, and clearAll would then throw.
     */
    private static LinkedHashMap noticeLists = null;
    /**
     * Days to wait after the last request before fetching again; 0 means no wait. It is 0 in every
     * new instance, for example after the process restarts.
     */
    private int                  counter     = 0;

    /** 单例，防止外部实例化 */
    private NoticeCache() {
        noticeLists = new LinkedHashMap();
    }

    /** 获取单实例 */
    public static NoticeCache getInstance() {
        // Locks the class, a different monitor from the one the synchronized instance methods use,
        // so the static methods are not serialized with them.
        synchronized (NoticeCache.class) {
            if (instance != null) return instance;
            instance = new NoticeCache();
            return instance;
        }
    }

    public static boolean removeAllNotices(Collection collection) {
        if (noticeLists == null || noticeLists.size() == 0) return false;
        // Expects the type 2 list to exist once the map is non-empty; showPendingNotices calls
        // this only after collecting items from that list.
        return ((LinkedList) noticeLists.get(Integer.valueOf(2))).removeAll(collection);
    }

    public static void clearAll() {
        noticeLists.clear();
    }

    /**
     * 取得类型为2的通知列表
     */
    public static LinkedList getNoticeList() {
        if (noticeLists == null) return null;
        return (LinkedList) noticeLists.get(Integer.valueOf(2));
    }

    /**
     * 检查是否还有缓存的通知
     */
    public static boolean hasNotices() {
        // True as soon as any type holds at least one notice; types with empty lists count as
        // empty.
        if (noticeLists == null || noticeLists.size() == 0) return false;
        Iterator it = noticeLists.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            LinkedList value = (LinkedList) entry.getValue();
            if (value != null && value.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从指定通知类型的列表中获取一条通知
     * 
     * @param type
     */
    public final synchronized Notice pollNotice(int type) {
        LinkedList list = (LinkedList) noticeLists.get(Integer.valueOf(type));
        if (list == null || list.size() == 0) return null;
        // poll removes the head, so each notice is returned at most once.
        return (Notice) list.poll();
    }

    /**
     * 把一条通知添加到处理队列
     * 
     * @param type
     * @param notice
     */
    public final synchronized void addNotice(int type, Notice notice) {
        if (notice == null) return;
        // Lists are created on first use of a type, so adding to a cleared type starts a new list.
        if (noticeLists.containsKey(Integer.valueOf(type))) {
            LinkedList list = (LinkedList) noticeLists.get(Integer.valueOf(type));
            list.addLast(notice);
        } else {
            LinkedList list = new LinkedList();
            list.addLast(notice);
            noticeLists.put(Integer.valueOf(type), list);
        }
    }

    public final synchronized void setNotices(int type, LinkedList list) {
        // Replaces the type's list outright, dropping any notices already queued for it.
        noticeLists.put(Integer.valueOf(type), list);
    }

    // 服务在运行时发送时钟广播，否则启动服务
    public final synchronized void ensureServiceRunning(Context context) {
        if (context != null) {
            try {
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Checks up to 200 running services. If NotificationService is among them, a
                // TIME_TICK broadcast nudges its receiver and the method returns; otherwise, or if
                // the lookup throws, the service is started.
                List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(200);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).service != null
                            && list.get(i).service.getClassName().equals(
                                    "com.torbedor.iReader.service.NotificationService")) {
                        Intent tickIntent = new Intent();
                        tickIntent.setAction(Intent.ACTION_TIME_TICK);
                        context.sendBroadcast(tickIntent);
                        return;
                    }
                }
            } catch (Exception ex) {
            }
            Intent intent = new Intent(context, NotificationService.class);
            context.startService(intent);
        }
    }

    public final synchronized void clearType(int i) {
        // Drops the whole list for that type, not a single notice.
        noticeLists.remove(Integer.valueOf(i));
    }

    public final synchronized void removeNotice(int type, Notice notice) {
        LinkedList list = (LinkedList) noticeLists.get(Integer.valueOf(type));
        if (list != null && list.contains(notice)) {
            list.remove(notice);
        }
    }

    public final synchronized void setCounter(int i) {
        counter = i;
    }

    public final int getCounter() {
        return counter;
    }
}
