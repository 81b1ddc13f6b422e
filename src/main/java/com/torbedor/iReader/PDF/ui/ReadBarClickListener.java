/*
 * Handles the read bar's back and add-bookmark buttons. Back closes any open menu and leaves the
 * reader. Add-bookmark stores one bookmark per book title and page index, shows a toast for
 * success or for a duplicate, and then closes the menu.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;

final class ReadBarClickListener implements View.OnClickListener {
    final ActivityPDF activity;
    ReadBarClickListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int resId = v.getId();

        // menuWindow is checked for null here before it is dismissed, and then goBack runs.
        if (R.id.read_back == resId) {//back
            if (activity.menuWindow != null) {
                activity.menuWindow.dismiss();
            }
            activity.goBack();
            return;
        }


        if (R.id.add_mark_id == resId) {
            // A bookmark with this title and current gallery page already counts as a duplicate,
            // so a second one is not stored.
            PageInfo bmkItem = BookmarkDatabase.getInstance().queryBookmark(
                    activity.book.getTitle(), activity.gallery.getSelectedItemPosition());
            if (bmkItem != null) {
                AppContext.showToast(R.string.toast_read_add_mark_fail);
            } else {
                PageInfo item = new PageInfo();
                // The offset field is set to the current time in milliseconds.
                long offset = System.currentTimeMillis();
                item.setOffset(offset);
                item.setTitle(activity.book.getTitle());
                item.setPageIndex(activity.gallery.getSelectedItemPosition());
                //保存
                BookmarkDatabase.getInstance().insertBookmark(item);
                AppContext.showToast(R.string.toast_read_add_mark_success);
            }
            // The menu is dismissed for both outcomes, duplicate or saved.
            activity.menuWindow.dismiss();
        }
    }
}
