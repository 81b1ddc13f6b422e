package com.torbedor.iReader.read.Book;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Core.PageLoader;

import java.util.ArrayList;

/**
 * Base of every opened book. createBook picks the book class by the file's extension and gives
 * null for a kind this class does not open.
 */
public abstract class BookFactory {
    public PageLoader core;
    protected String path;
    protected BookInfo bookInfo;
    protected ArrayList bookmarks = new ArrayList();
    protected ArrayList annotations = new ArrayList();

    protected BookFactory(String path) {
        this.path = path;
        bookInfo = BookDao.getInstance().queryBook(path);
        if (bookInfo == null) {
            bookInfo = new BookInfo(path);
        }
    }

    public static BookFactory createBook(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".chm") || lower.endsWith(".html") || lower.endsWith(".htm")) {
            return new HtmlBook(path);
        }
        if (lower.endsWith(".txt") || lower.endsWith(".text") || lower.endsWith(".umd") || lower.endsWith(".ebk")
                || lower.endsWith(".ebk2") || lower.endsWith(".ebk3") || lower.endsWith(".epub")) {
            return new TextBook(path);
        }
        return null;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public ArrayList getBookmarks() {
        return bookmarks;
    }

    public ArrayList getAnnotations() {
        return annotations;
    }

    /** Saves the book first when it has no row yet, then stores the mark, newest first. */
    protected void storeBookmark(Bookmark mark) {
        if (bookInfo.id <= 0) {
            BookDao.getInstance().save(bookInfo);
        }
        ContentValues values = new ContentValues();
        values.put("markbookid", bookInfo.id);
        values.put("markposition", mark.position);
        values.put("markpercent", mark.percent);
        values.put("marktime", mark.time);
        values.put("markcontent", mark.content);
        mark.id = (int) BookDao.getInstance().getDatabase().insert("marklist", null, values);
        bookmarks.add(0, mark);
    }

    /**
     * The stored bookmarks of this book, newest first.
     */
    protected void loadBookmarks() {
        bookmarks.clear();
        if (bookInfo.id <= 0) {
            return;
        }
        Cursor c = BookDao.getInstance().getDatabase().query("marklist", null, "markbookid=?",
                new String[] { String.valueOf(bookInfo.id) }, null, null, "marktime desc");
        try {
            while (c.moveToNext()) {
                Bookmark mark = new Bookmark();
                mark.id = c.getInt(c.getColumnIndex("id"));
                mark.position = c.getString(c.getColumnIndex("markposition"));
                mark.percent = c.getFloat(c.getColumnIndex("markpercent"));
                mark.time = c.getLong(c.getColumnIndex("marktime"));
                mark.content = c.getString(c.getColumnIndex("markcontent"));
                bookmarks.add(mark);
            }
        } finally {
            c.close();
        }
    }
}
