/*
 * Keeps per-document bookmarks in a local SQLite table, one row per document identity, page index
 * and added time. A single instance built on the application context serves every caller. Query
 * methods return open cursors, and the caller owns them. cursorToBookmark turns the current row
 * into a PageInfo, putting the added time in its offset and the document identity in its title.
 * Cache folders for a document are removed on a separate thread.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.AppContext;

public class BookmarkDatabase extends SQLiteOpenHelper {
    private static BookmarkDatabase instance;

    private BookmarkDatabase(Context context) {
        super(context, "db_local_bookmarks", null, 1);
    }

    /**
     * Creates the helper at most once, under the class lock, and returns the same instance
     * afterwards.
     */
    public static BookmarkDatabase getInstance() {
        if (instance == null) {
            synchronized (BookmarkDatabase.class) {
                if (instance == null) {
                    instance = new BookmarkDatabase(AppContext.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first; columns
     * are looked up by name, so their order does not matter.
     */
    public static PageInfo cursorToBookmark(Cursor cur) {
        PageInfo bookmark = new PageInfo();
        int addedTimeCol = cur.getColumnIndex("addedtime");
        int fileCol = cur.getColumnIndex("fileidentity");
        int pageCol = cur.getColumnIndex("pageindex");

        long addedTime = cur.getLong(addedTimeCol);
        String title = cur.getString(fileCol);
        int pageIndex = cur.getInt(pageCol);

        bookmark.setOffset(addedTime);
        bookmark.setTitle(title);
        bookmark.setPageIndex(pageIndex);

        return bookmark;
    }

    public final Cursor queryByFile(String file) {
        SQLiteDatabase db = super.getWritableDatabase();
        // Newest bookmarks come first; the cursor stays open and must be closed by the caller.
        return db.query("t_local_bookmarks", null, "fileidentity=?", new String[]{file}, null, null, "addedtime desc");
    }

    public final PageInfo queryBookmark(String file, int pageIndex) {
        SQLiteDatabase db = super.getWritableDatabase();
        // The page index is passed as a string selection argument, e.g. 12 becomes "12".
        Cursor curser = db.query("t_local_bookmarks", null, "fileidentity=? and pageindex=?", new String[]{file, pageIndex + ""}, null, null, null);
        PageInfo bookmark = null;
        try {
            // No matching row gives null, and so does any exception while reading; the cursor is
            // closed in every case.
            if (curser.getCount() == 0) {
                return null;
            }

            curser.moveToFirst();
            bookmark = cursorToBookmark(curser);
        } catch (Exception e) {
            e.toString();
        } finally {
            if (curser != null) {
                curser.close();
            }
        }
        return bookmark;
    }

    /**
     * No check for an existing row is made here; queryBookmark can tell whether the page is
     * already stored.
     */
    public final void insertBookmark(PageInfo bookmark) {
        SQLiteDatabase db = super.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("addedtime", bookmark.getOffset());
        values.put("fileidentity", bookmark.getTitle());
        values.put("pageindex", bookmark.getPageIndex());
        db.insert("t_local_bookmarks", null, values);
    }

    public final Cursor queryByFilePage(String file) {
        SQLiteDatabase db = super.getWritableDatabase();
        return db.query("t_local_bookmarks", null, "fileidentity=?", new String[]{file}, null, null, "pageindex asc");
    }

    public final void deleteBookmark(PageInfo bookmark) {
        SQLiteDatabase db = super.getWritableDatabase();
        // Removes every row for that document and page, so duplicate rows go together.
        db.delete("t_local_bookmarks", "fileidentity=? and pageindex=?", new String[]{bookmark.getTitle(), bookmark.getPageIndex() + ""});
    }

    public final void deleteByFile(String file) {
        SQLiteDatabase db = super.getWritableDatabase();
        db.delete("t_local_bookmarks", "fileidentity=?", new String[]{file});
    }

    /**
     * 删除指定的缓存笔记文件
     *
     * @param filePath 指定的文件路径
     */
    public final void clearCacheFor(String filePath) {
        // Starts a new thread on each call and returns before the folders are gone.
        new Thread(new DeleteCacheTask(this, filePath)).start();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column also gives CursorAdapter the _id it requires; extfield is never written
        // by this class.
        db.execSQL("CREATE TABLE if not exists t_local_bookmarks (_id integer primary key autoincrement, fileidentity text, pageindex integer, addedtime integer, extfield text);");
    }

    /**
     * The helper is created with version 1, so this runs only if that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
