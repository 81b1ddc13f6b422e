package com.torbedor.iReader.read.Book;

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
                || lower.endsWith(".ebk2") || lower.endsWith(".epub")) {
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
}
