/*
 * Runs a started Android service that registers a receiver for notice add, remove, clear and item
 * broadcasts plus the system minute tick. On creation it registers that receiver, builds a
 * NotificationHelper with the application context and the system NotificationManager, then has the
 * helper run its next task. The receiver is unregistered on destroy.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 通知服务
 *
 */
public class NotificationService extends Service {

    /**
     * Null until initHelper runs inside onCreate.
     */
    NotificationHelper helper;
    private NoticeReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.receiver = new NoticeReceiver(this, (byte) 0);
        NoticeReceiver noticereceiver = this.receiver;
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.torbedor.iReader.service.notice.add");
        intentfilter.addAction("com.torbedor.iReader.service.notice.remove");
        intentfilter.addAction("com.torbedor.iReader.service.notice.clear");
        intentfilter.addAction("INTENT_NOTICE_ITEM");
        // The system sends TIME_TICK once a minute while the receiver stays registered.
        intentfilter.addAction("android.intent.action.TIME_TICK");
        // Only this app (and the system, for the time tick) may send to it: the permission is
        // signature-level.
        registerReceiver(noticereceiver, intentfilter, "com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.permission.NOTICE", null);
        initHelper();
        // Must follow initHelper, or helper would still be null here.
        helper.runNextTask();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; skipping it leaks the receiver.
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    final void initHelper() {
        helper = new NotificationHelper(getApplicationContext());
        helper.setNotificationManager((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }
}
