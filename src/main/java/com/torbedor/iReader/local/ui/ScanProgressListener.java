/*
 * Receives scan results. Each found file passes 1 to updateScanStatus. When an adapter exists,
 * message 799 with the file and progress goes to the activity handler only for progress values
 * divisible by 10: 0, 10 and 20 are sent, 15 is not.
 */
package com.torbedor.iReader.local.ui;

import android.os.Message;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalScanListener;

final class ScanProgressListener implements LocalScanListener {
    
    final ActivityLocalBase activity;
    
    ScanProgressListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onBookFound(BookItem file, int progress) {

        activity.updateScanStatus(Integer.valueOf(1));
        if(activity.adapter != null){

            //每隔10个通知一次界面
            if(progress % 10 == 0){

                Message msg = new Message();
                msg.what    = 799;
                msg.obj     = file;
                msg.arg1    = progress;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
