/*
 * Opens the book database "iReader.db" at schema version 10. On first creation, onCreate builds
 * the booklist table from a column list and adds the bookmark, highlight, note and settings tables
 * from BookDao, plus the delete triggers. It then imports the rows of an older "iReader" database
 * file, if one is present. migrateOldDb reads each old row into a BookInfo, skips some rows, may
 * rewrite the path, and converts the type code before insertBook writes the row. onUpgrade only
 * calls BookTriggers.dropTriggers, so tables are neither altered nor recreated on an upgrade.
 */
package com.torbedor.iReader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.update.Column;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BookDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onCreate only when the file has no schema yet, and onUpgrade when the
     * stored version is below 10.
     */
    public BookDbHelper() {
        super(AppContext.getContext(), "iReader.db", null, 10);
    }

    /**
     * Runs from onCreate after all tables exist, so the import happens once, into a fresh
     * database. Any exception outside the per-row path step ends the import but still lets
     * creation finish.
     */
    private static void migrateOldDb(SQLiteDatabase mDb) {
        String strOldDbPath = PathUtil.getDataDir() + "iReader";
        if (FileNameUtil.isFileExists(strOldDbPath)) {
            try {
                SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(strOldDbPath, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cur = oldDb.query("booklist", null, null, null, null, null, null);
                // Columns are looked up by name, so their order in the old table does not matter.
                while (cur.moveToNext()) {
                    BookInfo item = new BookInfo();
                    item.name = cur.getString(cur.getColumnIndex("name"));
                    item.path = cur.getString(cur.getColumnIndex("path"));
                    item.charset = cur.getString(cur.getColumnIndex("charset"));
                    item.coverPath = cur.getString(cur.getColumnIndex("cover"));
                    item.readPosition = cur.getString(cur.getColumnIndex("last_page"));
                    item.readLastTime = cur.getLong(cur.getColumnIndex("last_date"));                  
                    
                    // records with a non-zero long_data3 are not migrated
                    if (-1 != cur.getColumnIndex("long_data3")) {
                    	boolean isNotNull = !cur.isNull(cur.getColumnIndex("long_data3"));
                    	int data3 = cur.getInt(cur.getColumnIndex("long_data3"));
                    	if (isNotNull && 0 != data3) {
                    		continue;
                    	}
                    }
                    
                    try{
                        // use the path below the top directory of the storage root if that file exists
                    	String tempPath = item.path;		                    	
                    	String root = Device.getRootPath();
                    	// For a root of "/mnt/sdcard", indexOf gives 4 and rootRoot is "/mnt", so
                    	// "/sdcard/a.txt" becomes "/mnt/sdcard/a.txt". The new path is kept only
                    	// if that file exists. A root with no second slash gives -1, substring
                    	// throws, and the inner catch keeps the old path.
                    	int index = root.indexOf("/", 1);
                    	String rootRoot = root.substring(0, index);
                    	if (null == rootRoot || rootRoot.equals("")) {
                    		rootRoot = "";
                    	}	                    	
                    	tempPath = rootRoot + tempPath;
                    	File file = new File(tempPath);
                    	if (file.exists()) {
                    		item.path = tempPath;
                    	}
                    } catch(Exception e) {
                    	e.printStackTrace();
                    }
                    
                    // map the old type codes to the new ones
                    int type = cur.getInt(cur.getColumnIndex("type"));
                    // Old to new codes are 1→3 (with readPosition cleared), 2→1, 4→2, 10→5, 12→8,
                    // 14→9 and 15→10. Codes 14 and 15 also carry last_page_title into readSummary.
                    // Rows with any other code are not inserted.
                    switch (type) {
                        case 1:
                            item.type = 3;
                            item.readPosition = "";
                            insertBook(mDb, item);
                            break;
                        case 2:
                            item.type = 1;
                            insertBook(mDb, item);
                            break;
                        case 4:
                            item.type = 2;
                            insertBook(mDb, item);
                            break;
                        case 10:
                            item.type = 5;
                            insertBook(mDb, item);
                            break;
                        case 12:
                            item.type = 8;
                            insertBook(mDb, item);
                            break;
                        case 14:
                            item.type = 9;
                            item.readSummary = cur.getString(cur.getColumnIndex("last_page_title"));
                            insertBook(mDb, item);
                            break;
                        case 15:
                            item.type = 10;
                            item.readSummary = cur.getString(cur.getColumnIndex("last_page_title"));
                            insertBook(mDb, item);
                            break;
                        default:
                            break;
                    }                   
                }
            } catch(Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Writes every BookInfo field as one booklist row. Fields the import never set keep whatever
     * values BookInfo starts with. The key names must match the column names declared in onCreate,
     * including "pubisher".
     */
    private static void insertBook(SQLiteDatabase mDb, BookInfo item) {
        Log.i("LOG", "insertBook old:" + item.coverPath + " " + item.name);
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("path", item.path);
        values.put("type", item.type);

        values.put("coverpath", item.coverPath);
        values.put("coverusedef", item.coverUseDefault);
        values.put("charset", item.charset);
        // 拼音
        item.pinyin = icu.sortKey(item.name);
        // The sort key from icu.sortKey of the name is also stored back on the item.
        values.put("pinyin", item.pinyin);
        // 最后一次阅读id
        values.put("readposition", item.readPosition);
        // 阅读百分比
        values.put("readpercent", item.readPercent);
        // 上一次阅读的时间戳
        values.put("readlasttime", item.readLastTime);
        // 阅读时间
        values.put("readtotaltime", item.readTotalTime);
        // 摘要
        values.put("readsummary", item.readSummary);
        // 缩放比例
        values.put("readzoom", item.readZoom);
        // 偏移量X
        values.put("readoffsetx", item.readOffsetX);
        // 偏移量y
        values.put("readoffsety", item.readOffsetY);

        values.put("author", item.author);
        values.put("bookid", item.bookId);
        values.put("isbn", item.isbn);
        values.put("pubisher", item.publisher);
        // 出版日期
        values.put("publishdate", item.publishDate);
        // 分类
        values.put("class", item.bookClass);
        // 标签
        values.put("tags", item.tags);
        values.put("downstatus", item.downStatus);
        // 下载总大小
        values.put("downtotalsize", item.downTotalSize);
        // 下载url
        values.put("downurl", item.downUrl);

        // 是否可删除
        values.put("shelfcandel", item.shelfCanDelete);
        // 权重
        values.put("shelfweight", item.shelfWeight);
        // 是否隐藏
        values.put("shelfhide", item.shelfHide);
        // 新章节数
        values.put("newchapcount", item.newChapterCount);
        // 自动订阅
        values.put("autoorder", item.autoOrder);

        // insert returns -1 instead of throwing on a constraint conflict, so a second old row with
        // the same path is dropped and the import goes on.
        mDb.insert("booklist", null, values);
    }

    /**
     * Creates the schema on a new database. The order matters: booklist comes first, the triggers
     * after the tables they refer to, and the import last.
     */
    @Override
    public void onCreate(SQLiteDatabase mDb) {
        // book
        List<Column> columns = new ArrayList<Column>();

        columns.add(new Column("id", "integer primary key autoincrement"));
        // UNIQUE on path keeps at most one record per file, which BookManager relies on when it
        // looks books up by path.
        columns.add(new Column("path", "text UNIQUE"));
        columns.add(new Column("name", "text"));
        columns.add(new Column("type", "text"));
        columns.add(new Column("coverpath", "text"));
        columns.add(new Column("coverusedef", "integer"));
        columns.add(new Column("charset", "text"));
        columns.add(new Column("pinyin", "text"));
        columns.add(new Column("readposition", "text"));
        columns.add(new Column("readpercent", "real"));
        columns.add(new Column("readlasttime", "text"));
        columns.add(new Column("readtotaltime", "integer"));
        columns.add(new Column("readsummary", "text"));

        columns.add(new Column("readzoom", "integer"));
        columns.add(new Column("readoffsetx", "text"));
        columns.add(new Column("readoffsety", "text"));

        columns.add(new Column("author", "text"));
        columns.add(new Column("bookid", "integer"));
        columns.add(new Column("isbn", "text"));
        columns.add(new Column("pubisher", "text"));
        columns.add(new Column("publishdate", "text"));
        columns.add(new Column("class", "text"));
        columns.add(new Column("tags", "text"));

        columns.add(new Column("downurl", "text"));
        columns.add(new Column("downtotalsize", "integer"));
        columns.add(new Column("shelfweight", "integer"));
        columns.add(new Column("shelfcandel", "integer"));
        columns.add(new Column("shelfhide", "integer"));
        columns.add(new Column("downstatus", "integer"));
        columns.add(new Column("newchapcount", "integer"));
        columns.add(new Column("autoorder", "integer"));
        columns.add(new Column("bookstatus", "integer"));
        // 预留扩展字段
        columns.add(new Column("ext_txt1", "text"));
        columns.add(new Column("ext_txt2", "text"));
        columns.add(new Column("ext_txt3", "text"));
        columns.add(new Column("ext_int1", "integer"));
        columns.add(new Column("ext_int2", "integer"));
        columns.add(new Column("ext_int3", "integer"));

        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append("booklist");
        sb.append(" (");
        int colSize = columns.size();
        // A comma follows each column except the one at the last index, giving e.g. "create table
        // if not exists booklist (id integer primary key autoincrement,path text
        // UNIQUE,...,ext_int3 integer);".
        for (int i = 0; i < colSize; i++) {
            Column column = columns.get(i);
            if (column != null) {
                sb.append(column.name)
                  .append(" ")
                  .append(column.type);
                if (i != colSize - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(");");
        mDb.execSQL(sb.toString());

        // 书签存储表
        mDb.execSQL(BookDao.createMarkTableSql());

        // 书签划线表
        mDb.execSQL(BookDao.createHighlightTableSql());

        // highlight note table
        mDb.execSQL(BookDao.createNoteTableSql());

        mDb.execSQL(BookDao.createSettingTableSql());
        // 监听删除book表记录从而删除对应书签
        BookTriggers mBookTriggers = BookTriggers.getInstance();
        // The triggers delete bookmark and highlight rows when their booklist row is deleted.
        mBookTriggers.createTriggers(mDb);
        migrateOldDb(mDb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookTriggers mBookTriggers = BookTriggers.getInstance();
        mBookTriggers.dropTriggers();
    }
}
