/*
 * Builds the page gallery once a PDF is open and the activity is still active. It finds the
 * gallery view and passes it the document's page count. It then attaches the page adapter and the
 * listeners for selection and page changes, resets the adapter, and jumps to the saved read
 * position. When a book record exists, it also makes sure the book has a cache path and exports
 * the pages as PNG images there if that path does not exist yet.
 */
package com.torbedor.iReader.PDF.ui;

import android.text.TextUtils;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.PDF.cache.PdfPageSaver;
import com.torbedor.iReader.app.PathUtil;

import java.io.File;

final class LayoutGalleryRunnable implements Runnable {
    final ActivityPDF activity;
    LayoutGalleryRunnable(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Nothing is set up once the activity is no longer active.
        if (activity.active){
            activity.rootView.setBackgroundDrawable(null);
            activity.gallery = (PagesGallery) activity.findViewById(R.id.gallery);
            activity.gallery.setVerticalFadingEdgeEnabled(false);
            activity.gallery.setHorizontalFadingEdgeEnabled(false);
            if (activity.pdf != null) {//显示内容
                // The same page count from the document goes to both initPages and setPageCount.
                activity.gallery.initPages(activity.pdf.getLastPageCount());
                activity.gallery.setAdapter(activity.pageAdapter);
                activity.gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this));// 滑动change事件监听
                activity.gallery.setPageCount(activity.pdf.getLastPageCount());// 设置总页数
                activity.gallery.setOnPageChanged(new PageIndexUpdater(this));// 改变change事件监听
                // The adapter is reset after the listeners are attached and before the first
                // selection is made.
                activity.pageAdapter.reset();
                if (activity.book != null) {
                    // The saved read position is restored from the book; without a book, reading
                    // starts at page 0.
                    activity.gallery.setSelection(activity.book.getReadPosition());
                    // An empty cache path is filled in from PathUtil first, because the existence
                    // check below needs a real path.
                    if (TextUtils.isEmpty(activity.book.getCachePath())) {
                        activity.book.setCachePath(PathUtil.getCachePath(
                                activity.book));
                    }
                    // The PNG export runs only when nothing exists at the cache path, so a book
                    // whose path already exists is not exported again.
                    if (!new File(activity.book.getCachePath()).exists()) {
                        PdfPageSaver.savePdfAsPng(activity.pdf,
                                activity.book.getCachePath(), false);
                    }
                } else {
                    activity.gallery.setSelection(0);
                }
            }
        }
    }
}
