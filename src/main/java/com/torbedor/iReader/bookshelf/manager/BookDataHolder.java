package com.torbedor.iReader.bookshelf.manager;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.item.BookStatus;
import com.torbedor.iReader.online.DownloadInfo;
import com.torbedor.iReader.online.account.OnlineDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf rows of the booklist cursor as BookInfo. getCount pads the total up to a full screen of
 * rows, so the shelf shows empty boards below the books.
 */
public final class BookDataHolder {
    private Cursor cursor;
    private int maxRows;
    private int itemsPerRow;

    public BookDataHolder(Cursor cursor) {
        this.cursor = cursor;
    }

    public final Cursor getCursor() {
        return this.cursor;
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public final int getTotalCount() {
        return this.cursor == null || this.cursor.isClosed() ? 0 : this.cursor.getCount();
    }

    public final int getCount() {
        return Math.max(this.getTotalCount(), this.maxRows * this.itemsPerRow);
    }

    public final int getBookCount() {
        return this.getTotalCount();
    }

    public final void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public final void setItemsPerRow(int itemsPerRow) {
        this.itemsPerRow = itemsPerRow;
    }

    public final List getBooks(int start, int count) {
        ArrayList books = new ArrayList();
        int total = this.getTotalCount();
        for (int i = start; i < start + count && i < total; i++) {
            this.cursor.moveToPosition(i);
            books.add(this.readBook(this.cursor));
        }
        return books;
    }

    private BookInfo readBook(Cursor c) {
        BookInfo book = new BookInfo();
        book.id = c.getLong(c.getColumnIndex("id"));
        book.path = c.getString(c.getColumnIndex("path"));
        String name = c.getString(c.getColumnIndex("name"));
        book.name = name != null ? name : "";
        String author = c.getString(c.getColumnIndex("author"));
        book.author = author != null ? author : "";
        book.coverPath = c.getString(c.getColumnIndex("coverpath"));
        book.bookId = c.getInt(c.getColumnIndex("bookid"));
        book.type = c.getInt(c.getColumnIndex("type"));
        book.showCover = c.getInt(c.getColumnIndex("coverusedef")) == 0;
        book.coverKey = R.drawable.cover_ebk;
        book.status = getBookStatus(book.path);
        if (book.status.downloadInfo == null) {
            book.status.downloadStatus = c.getInt(c.getColumnIndex("downstatus"));
        }
        return book;
    }

    public static Bitmap getCoverBitmap(int coverKey) {
        return ImageCache.getInstance().getBitmap(coverKey, null);
    }

    /**
     * Download state of the book at path from its running online download: 1 downloading,
     * 2 paused, 3 waiting; 0 when no download of it is known.
     */
    public static BookStatus getBookStatus(String path) {
        BookStatus status = new BookStatus();
        DownloadInfo info = OnlineDownloadManager.getInstance().getDownloadInfo(path);
        if (info != null) {
            status.downloadInfo = info;
            status.downloadStatus = info.status;
            status.progress = info.totalSize > 0 ? (float) info.downloadSize / info.totalSize : 0.0F;
        }
        return status;
    }
}
