/*
 * Takes a sort choice and, unless it is null or equals the stored "fileSortType" preference
 * (default 1), posts a SortRunnable to the activity handler after 300 ms. The preference is read
 * here but not written.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

final class SortTypeListener implements SortListener{

    final ActivityLocalBase activity;

    SortTypeListener(ActivityLocalBase theActivity) {

        activity = theActivity;
    }

    @Override
    public final void onSort(Object obj) {

        // Any object other than a SortOption makes this cast throw ClassCastException.
        final SortOption info = (SortOption)obj;
        // With 2 stored, picking 2 does nothing, while picking 3 sorts after the delay.
        if (info == null
                || SettingsPrefs.getInstance().getInt(
                "fileSortType", 1) == info.sortType) {

            return;
        }

        //延迟300毫秒执行
        activity.handler.postDelayed(new SortRunnable(this, info), 300);
    }
}
