/*
 * Decides when queued notices are shown and when new ones are fetched; NoticeReceiver calls
 * checkAndNotify and runNextTask. checkAndNotify shows at most one round per hour, between 09:00
 * and 22:59. A round shows one operating notice, then either a merged book-update summary or one
 * personal notice, then one system notice. Each goes under its own notification id, so a later
 * notice of the same type replaces the earlier one. Afterwards it weighs the stored request date,
 * the server's day interval and a random hour offset to decide whether to queue an AdviceFetcher,
 * whose callback refills NoticeCache.
 */
package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.db.TempPrefs;
import com.torbedor.iReader.util.CommonUtils;

import java.util.Date;
import java.util.LinkedList;

/**
 * 用来处理通知相关辅助类,仅用来被通知服务调用 
 *
 */
public final class NotificationHelper {

    /**
     * Time of the last display round; -1 lets the first round pass the hourly limit at once.
     */
    private long lastShowTime;
    Context context;
    private NotificationManager notificationManager;
    /**
     * Queue of pending AdviceFetcher threads; checkAndNotify adds one only when the queue is
     * empty, and the fetch callback clears it.
     */
    LinkedList tasks = null;
     
    public NotificationHelper(Context ctx) {
        this.context = ctx;
        this.tasks = new LinkedList();
        // Preferences are initialized here because loadUser and checkAndNotify read them through
        // these singletons.
        SettingsPrefs.getInstance().init(context);
        TempPrefs.getInstance().init(context);
        OnlineUserInfo.autoRegister().loadUser();
        lastShowTime = -1L;
    }

    /**
     * 显示通知
     * 
     * @param notice
     */
    private void showNotification(Notice notice) {
        if (notice == null) return;
        try {
            Intent intent = null;
            int type = notice.action;
            // Action 1 opens the welcome page on its first tab with the URL attached, action 2
            // hands the URL to the system viewer, and actions 3 to 5 let the welcome page route
            // the URL.
            switch (type) {
                case 1:
                    // 跳转到首页
                    intent = new Intent(context, WelcomeActivity.class);
                    Bundle aBundle = new Bundle();
                    aBundle.putInt("NaviIndex", 0);
                    intent.putExtras(aBundle);
                    intent.setData(Uri.parse(notice.url));
                    break;
                case 2:
                    // 用系统默认程序打开链接
                    Uri uri = Uri.parse(notice.url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    break;
                case 3:
                case 4:
                case 5:
                    // 交给欢迎页按链接处理
                    Uri tUri = Uri.parse(notice.url);
                    intent = new Intent(context, WelcomeActivity.class);
                    intent.setData(tUri);
                    break;
            }

            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0,
                    intent, 0);

            Notification notification = new Notification(R.drawable.ic_dlg, notice.title,
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.setLatestEventInfo(this.context, notice.title, notice.content,
                    contentIntent);

            // The id is the notice type set by the caller, so cancelling first replaces the
            // previous notification of that type.
            this.notificationManager.cancel(notice.id);
            this.notificationManager.notify(notice.id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示合并的图书更新通知,没有时显示一条类型2的通知
     */
    private void showPendingNotices() {
        try {
            // 从类型2的队列中取出所有图书更新通知,合并为一条显示
            NoticeCache.getInstance();
            LinkedList list = NoticeCache.getNoticeList();
            int i = list == null ? 0 : list.size();
            LinkedList vlist = new LinkedList();
            // 把所有下载书籍通知放入列表
            for (int j = 0; j < i; j++) {
                Notice item = (Notice) list.get(j);
                // Action 5 marks a book update; other type 2 notices stay queued.
                if (item.action == 5) {
                    vlist.add(item);
                }
            }
            // 有图书更新通知时合并成一条显示
            if (vlist.size() > 0) {
                StringBuffer sb = new StringBuffer();
                int k = 0;
                while (k < vlist.size()) {
                    Notice item = (Notice) vlist.get(k);
                    sb.append(item.content + " ");
                    k++;
                }
                Notice notify = new Notice("共有:" + vlist.size() + "本图书更新",
                        sb.toString(), 5, "local://CheckUpdateOnline");
                notify.id = 2;
                showNotification(notify);
                // 消息显示后移除下载通知队列中的下载书籍
                NoticeCache.getInstance();
                // Removes the merged updates so they are not shown again; personal notices wait
                // for a round with no updates.
                NoticeCache.removeAllNotices(vlist);
            } else {
                // 逐条显示个性化通知
                Notice personNotice = NoticeCache.getInstance().pollNotice(2);
                if (personNotice != null) {
                    personNotice.id = 2;
                    showNotification(personNotice);
                }
            }
        } catch (Exception ex) {
        }
    }

    public final synchronized void runNextTask() {
        if (tasks.isEmpty() == false) {
            // poll removes the fetcher before starting it, so the same Thread is never started
            // twice.
            AdviceFetcher curTask = (AdviceFetcher) tasks.poll();
            if (curTask != null) {
                curTask.startFetch();
            }
        }
    }

    public final synchronized void setNotificationManager(NotificationManager nm) {
        this.notificationManager = nm;
    }

    public final synchronized void checkAndNotify() {
        try {
            // 只在9点到22点之间显示,且每小时最多显示一次
            NoticeCache.getInstance();
            if (NoticeCache.hasNotices()) {
                int hour = (new Date()).getHours();
                boolean canDisplay = (hour >= 9) && (hour <= 22);
                if (canDisplay) {
                    // The hour slot is used up before anything is shown, even if the polls below
                    // return nothing.
                    if ((System.currentTimeMillis() - this.lastShowTime) >= 60 * 60 * 1000L) {
                        this.lastShowTime = System.currentTimeMillis();
                    } else {
                        canDisplay = false;
                    }
                }
                // 每一回每种类型各显示一个通知
                if (canDisplay == true) {
                    Notice box = null;
                    Notice notice = null;

                    // Polling already removes both notices before they are shown, so the
                    // removeNotice calls afterwards find nothing left to remove.
                    box = NoticeCache.getInstance().pollNotice(3);
                    notice = NoticeCache.getInstance().pollNotice(1);

                    if (box != null && !box.equals("")) {
                        box.id = 3;
                        showNotification(box);
                        NoticeCache.getInstance().removeNotice(3, box);
                    }

                    showPendingNotices();

                    if (notice != null && !notice.equals("")) {
                        notice.id = 1;
                        showNotification(notice);
                        NoticeCache.getInstance().removeNotice(1, notice);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        boolean needHTTPAPI = false;
        int lastReqDate = TempPrefs.getInstance().getInt("HTTP_REQ_DATE", 0);
        // A counter of 0 always passes this gate. The fetch then needs a day other than
        // lastReqDate and an hour at or past the random offset; an offset of 3 allows it from
        // 03:00.
        if (NoticeCache.getInstance().getCounter() == 0
                || (NoticeCache.getInstance().getCounter() + lastReqDate) >= CommonUtils
                        .getTodayAsInt()) {
            int hour = (new Date()).getHours();
            boolean today = CommonUtils.isToday(lastReqDate);
            int ennlapsedTime = hour
                    - TempPrefs.getInstance().getInt("HTTP_REQ_DATE_RAND", 0);
            needHTTPAPI = (!today) && (ennlapsedTime >= 0);
        }

        // 需要请求时启动拉取通知的任务
        if (needHTTPAPI == true && tasks.isEmpty()) {
            NoticeCache.getInstance();
            // A fetch is queued only when the cache is empty, since a successful callback clears
            // all cached notices.
            if (!NoticeCache.hasNotices()) {
                AdviceFetcher curTask = new AdviceFetcher(this);
                tasks.addFirst(curTask);
            }
        }

        // Starts the queued fetch at once instead of waiting for the next tenth tick.
        if (tasks.isEmpty() == false) {
            runNextTask();
        }
    }
 }
