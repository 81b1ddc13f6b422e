package com.torbedor.iReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of iReader.db (table booklist) and their highlights, over BookDbHelper.
 */
public final class BookDao {
    private static BookDao instance;
    private final Context context;
    private final BookDbHelper helper;

    private BookDao() {
        this.context = AppContext.getContext();
        this.helper = new BookDbHelper();
    }

    /**
     * One instance per application context; a new context (the app started again) opens the
     * database anew.
     */
    public static synchronized BookDao getInstance() {
        if (instance == null || instance.context != AppContext.getContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new BookDao();
        }
        return instance;
    }

    public static BookDao getDao() {
        return getInstance();
    }

    public static String createMarkTableSql() {
        return "create table if not exists marklist (id integer primary key autoincrement, markbookid integer,"
                + " markposition text, markpercent real, marktime integer, markcontent text);";
    }

    public static String createHighlightTableSql() {
        return "create table if not exists highlight (id integer primary key autoincrement, bookid integer,"
                + " startoffset integer, endoffset integer, content text, remark text, time integer);";
    }

    public static String createNoteTableSql() {
        return "create table if not exists note (id integer primary key autoincrement, bookid integer,"
                + " position text, content text, remark text, time integer);";
    }

    public static String createSettingTableSql() {
        return "create table if not exists setting (id integer primary key autoincrement, bookid integer,"
                + " key text, value text);";
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void refresh() {
        getDatabase();
    }

    public Cursor query(String where, String orderBy) {
        return getDatabase().query("booklist", null, where, null, null, null, orderBy);
    }

    private static ContentValues toValues(BookInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.path);
        values.put("name", info.name);
        values.put("type", info.type);
        values.put("coverpath", info.coverPath);
        values.put("coverusedef", info.coverUseDefault);
        values.put("charset", info.charset);
        info.pinyin = icu.sortKey(info.name);
        values.put("pinyin", info.pinyin);
        values.put("readposition", info.readPosition);
        values.put("readpercent", info.readPercent);
        values.put("readlasttime", info.readLastTime);
        values.put("readtotaltime", info.readTotalTime);
        values.put("readsummary", info.readSummary);
        values.put("readzoom", info.readZoom);
        values.put("readoffsetx", info.readOffsetX);
        values.put("readoffsety", info.readOffsetY);
        values.put("author", info.author);
        values.put("bookid", info.bookId);
        values.put("isbn", info.isbn);
        values.put("pubisher", info.publisher);
        values.put("publishdate", info.publishDate);
        values.put("class", info.bookClass);
        values.put("tags", info.tags);
        values.put("downurl", info.downUrl);
        values.put("downtotalsize", info.downTotalSize);
        values.put("shelfweight", info.shelfWeight);
        values.put("shelfcandel", info.shelfCanDelete);
        values.put("shelfhide", info.shelfHide);
        values.put("downstatus", info.downStatus);
        values.put("newchapcount", info.newChapterCount);
        values.put("autoorder", info.autoOrder);
        values.put("bookstatus", info.bookStatus);
        values.put("ext_txt1", info.bgImagePath);
        return values;
    }

    private static BookInfo fromCursor(Cursor c) {
        BookInfo info = new BookInfo();
        info.id = c.getLong(c.getColumnIndex("id"));
        info.path = c.getString(c.getColumnIndex("path"));
        info.name = c.getString(c.getColumnIndex("name"));
        info.type = c.getInt(c.getColumnIndex("type"));
        info.coverPath = c.getString(c.getColumnIndex("coverpath"));
        info.coverUseDefault = c.getInt(c.getColumnIndex("coverusedef"));
        info.charset = c.getString(c.getColumnIndex("charset"));
        info.pinyin = c.getString(c.getColumnIndex("pinyin"));
        info.readPosition = c.getString(c.getColumnIndex("readposition"));
        info.readPercent = c.getFloat(c.getColumnIndex("readpercent"));
        info.readLastTime = c.getLong(c.getColumnIndex("readlasttime"));
        info.readTotalTime = c.getLong(c.getColumnIndex("readtotaltime"));
        info.readSummary = c.getString(c.getColumnIndex("readsummary"));
        info.readZoom = c.getInt(c.getColumnIndex("readzoom"));
        info.readOffsetX = c.getFloat(c.getColumnIndex("readoffsetx"));
        info.readOffsetY = c.getFloat(c.getColumnIndex("readoffsety"));
        info.author = c.getString(c.getColumnIndex("author"));
        info.bookId = c.getInt(c.getColumnIndex("bookid"));
        info.isbn = c.getString(c.getColumnIndex("isbn"));
        info.publisher = c.getString(c.getColumnIndex("pubisher"));
        info.publishDate = c.getString(c.getColumnIndex("publishdate"));
        info.bookClass = c.getString(c.getColumnIndex("class"));
        info.tags = c.getString(c.getColumnIndex("tags"));
        info.downUrl = c.getString(c.getColumnIndex("downurl"));
        info.downTotalSize = c.getLong(c.getColumnIndex("downtotalsize"));
        info.shelfWeight = c.getInt(c.getColumnIndex("shelfweight"));
        info.shelfCanDelete = c.getInt(c.getColumnIndex("shelfcandel"));
        info.shelfHide = c.getInt(c.getColumnIndex("shelfhide"));
        info.downStatus = c.getInt(c.getColumnIndex("downstatus"));
        info.newChapterCount = c.getInt(c.getColumnIndex("newchapcount"));
        info.autoOrder = c.getInt(c.getColumnIndex("autoorder"));
        info.bookStatus = c.getInt(c.getColumnIndex("bookstatus"));
        info.bgImagePath = c.getString(c.getColumnIndex("ext_txt1"));
        return info;
    }

    private BookInfo queryOne(String where, String[] args) {
        Cursor c = getDatabase().query("booklist", null, where, args, null, null, null);
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public BookInfo queryBookInfo(String path) {
        return path == null ? null : queryOne("path=?", new String[] { path });
    }

    public BookInfo queryBook(String path) {
        return queryBookInfo(path);
    }

    public BookInfo findByPath(String path) {
        return queryBookInfo(path);
    }

    public BookInfo getBookInfo(long id) {
        return queryOne("id=?", new String[] { String.valueOf(id) });
    }

    public BookInfo getBookById(int id) {
        return getBookInfo(id);
    }

    /**
     * The new row id, or -1 when the row could not be added (a book with that path exists).
     */
    public long insertBook(BookInfo info) {
        long id = getDatabase().insert("booklist", null, toValues(info));
        if (id != -1) {
            info.id = id;
        }
        return id;
    }

    public long addBook(BookInfo info) {
        return insertBook(info);
    }

    /**
     * Updates the row of the record's id, or, for a record not read from the database, the row of
     * its path. Returns the number of rows changed.
     */
    public int update(BookInfo info) {
        if (info.id > 0) {
            return getDatabase().update("booklist", toValues(info), "id=?", new String[] { String.valueOf(info.id) });
        }
        return getDatabase().update("booklist", toValues(info), "path=?", new String[] { info.path });
    }

    public long updateBook(BookInfo info) {
        return update(info);
    }

    /**
     * Updates the row of the same path, or adds one.
     */
    public long save(BookInfo info) {
        BookInfo old = queryBookInfo(info.path);
        if (old != null) {
            info.id = old.id;
            return update(info);
        }
        return insertBook(info);
    }

    public long saveBook(BookInfo info) {
        return save(info);
    }

    public boolean deleteByPath(String path) {
        return getDatabase().delete("booklist", "path=?", new String[] { path }) > 0;
    }

    public boolean deleteBook(String path) {
        return deleteByPath(path);
    }

    public boolean deleteById(long id) {
        return getDatabase().delete("booklist", "id=?", new String[] { String.valueOf(id) }) > 0;
    }

    /**
     * The highlights of book key that overlap the offsets start..end, in text order.
     */
    public ArrayList queryAnnotations(long key, long start, long end) {
        ArrayList<Annotation> list = new ArrayList<Annotation>();
        Cursor c = getDatabase().query("highlight", null, "bookid=? and startoffset<=? and endoffset>=?",
                new String[] { String.valueOf(key), String.valueOf(end), String.valueOf(start) }, null, null,
                "startoffset");
        try {
            while (c.moveToNext()) {
                Annotation a = new Annotation();
                a.id = c.getInt(c.getColumnIndex("id"));
                a.startOffset = c.getLong(c.getColumnIndex("startoffset"));
                a.endOffset = c.getLong(c.getColumnIndex("endoffset"));
                a.content = c.getString(c.getColumnIndex("content"));
                a.note = c.getString(c.getColumnIndex("remark"));
                list.add(a);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List query(long key, long start, long end) {
        return queryAnnotations(key, start, end);
    }

    /**
     * Saves the annotation's note as its remark.
     */
    public int update(Annotation annotation) {
        ContentValues values = new ContentValues();
        values.put("remark", annotation.note);
        return getDatabase().update("highlight", values, "id=?", new String[] { String.valueOf(annotation.id) });
    }
}
