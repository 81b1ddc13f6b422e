/*
 * Broadcast receiver registered by NotificationService. It lets other components add one notice,
 * drop one type or clear the cache, and on every tenth TIME_TICK it starts a queued fetch and runs
 * checkAndNotify.
 */
package com.torbedor.iReader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class NoticeReceiver extends BroadcastReceiver {

    final NotificationService             service;
    private int                           tickCount           = 0;

    private NoticeReceiver(NotificationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent mIntent) {
        if (mIntent != null) {
            // Rebuilds the helper if it is missing, since the tick branch dereferences it.
            if (service.helper == null) service.initHelper();
            String s = mIntent.getAction();
            if (s.equals("com.torbedor.iReader.service.notice.add")) {
                Bundle b = mIntent.getExtras();
                // Action holds the notice type and Serializable holds the Notice; addNotice
                // ignores a null Notice.
                int i = b.getInt("Action");
                Notice item = (Notice) b.getSerializable("Serializable");
                NoticeCache.getInstance().addNotice(i, item);
            } else if (s.equals("com.torbedor.iReader.service.notice.clear")) {
                NoticeCache.getInstance();
                NoticeCache.clearAll();
            } else if (s.equals("com.torbedor.iReader.service.notice.remove")) {
                Bundle b = mIntent.getExtras();
                int i = b.getInt("Action");
                NoticeCache.getInstance().clearType(i);
            } else if (s.equals(Intent.ACTION_TIME_TICK)) {
                tickCount++;
                // TIME_TICK arrives once a minute, so this work runs about every ten minutes;
                // resetting the count keeps it from growing.
                if (tickCount % 10 == 0) {
                    tickCount = 0;
                    service.helper.runNextTask();
                    service.helper.checkAndNotify();
                }
            }
        }
    }

    /**
     * Package-visible route for NotificationService to the private constructor; the byte is
     * ignored.
     */
    NoticeReceiver(NotificationService service, byte b) {
        this(service);
    }
}
