/*
 * Shows stored bookmarks in a list: the adapter inflates item views as the list needs them and
 * fills each from its cursor row with the time the bookmark was added, a one-based page label and
 * how far through the document the page lies.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BookmarkAdapter extends CursorAdapter {
    /**
     * Formats the bookmark's added time, held in milliseconds, as year/month/day and 24-hour time;
     * one formatter is shared by every adapter instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private int totalPages;  // 总共多少页

    public BookmarkAdapter(Context context, Cursor  cursor,int totalPages) {
        super(context, cursor);
        this.totalPages = totalPages;
    }

    private static void setTextById(View view, int resId, String textValue) {
        ((TextView) view.findViewById(resId)).setText(textValue);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        BookmarkDatabase.getInstance();
        PageInfo bookmark = BookmarkDatabase.cursorToBookmark(cursor);
        setTextById(view, R.id.tvMarkDate, dateFormat.format(new Date(bookmark.getOffset())));
        setTextById(view, R.id.tvMarkText, "第" + (bookmark.getPageIndex() + 1) + "页");
        // Truncates to two decimals: page index 3 of 8 pages gives 3/8*10000 = 3750, cast to int,
        // divided by 100 = 37.5, shown as "37.5%". The zero-based index is used, so the first page
        // shows "0.0%".
        float percent = (int) (bookmark.getPageIndex() * 1.0f / totalPages * 100 * 100) / 100f;
        setTextById(view, R.id.tvMarkPercent, percent + "%");
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.pdf_markitem, null);
    }
}
