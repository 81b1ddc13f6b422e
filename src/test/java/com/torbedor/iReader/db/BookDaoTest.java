package com.torbedor.iReader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.BookAnalyzer;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static long count(SQLiteDatabase db, String table, String where, String arg) {
        Cursor c = db.rawQuery("select count(*) from " + table + " where " + where, new String[] { arg });
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void booksAreStoredUpdatedAndDeletedWithTheirMarks() {
        BookDao dao = BookDao.getInstance();
        SQLiteDatabase db = dao.getDatabase();
        assertTrue(new File(PathUtil.getDataDir() + "iReader.db").exists());
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("select name from sqlite_master", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        for (String n : new String[] { "booklist", "marklist", "highlight", "note", "setting", "BookMarkTrigger", "BookHightTrigger" }) {
            assertTrue(n, names.contains(n));
        }

        BookInfo book = new BookInfo("/sdcard/books/Journey.txt");
        book.type = 1;
        book.readPosition = "1200";
        assertTrue(dao.insertBook(book) > 0);
        assertEquals(-1, dao.insertBook(new BookInfo("/sdcard/books/Journey.txt")));

        BookInfo read = dao.queryBook("/sdcard/books/Journey.txt");
        assertEquals("Journey", read.name);
        assertEquals(1, read.type);
        assertEquals("1200", read.readPosition);
        assertEquals(book.id, read.id);

        read.readPercent = 0.5f;
        read.setPath("/sdcard/books/Renamed.txt");
        assertEquals(1, dao.update(read));
        assertNull(dao.findByPath("/sdcard/books/Journey.txt"));
        BookInfo renamed = dao.getBookInfo(book.id);
        assertEquals("/sdcard/books/Renamed.txt", renamed.path);
        assertEquals("Renamed", renamed.name);
        assertEquals(0.5f, renamed.readPercent, 0.0001f);

        ContentValues mark = new ContentValues();
        mark.put("markbookid", book.id);
        db.insert("marklist", null, mark);
        ContentValues high = new ContentValues();
        high.put("bookid", book.id);
        high.put("startoffset", 100);
        high.put("endoffset", 200);
        high.put("content", "a line");
        long highId = db.insert("highlight", null, high);

        List list = dao.queryAnnotations(book.id, 150, 400);
        assertEquals(1, list.size());
        Annotation a = (Annotation) list.get(0);
        assertEquals(highId, a.id);
        assertEquals(0, dao.queryAnnotations(book.id, 201, 400).size());
        a.note = "remark";
        assertEquals(1, dao.update(a));
        assertEquals("remark", ((Annotation) dao.queryAnnotations(book.id, 0, 100).get(0)).note);

        assertTrue(dao.deleteById(book.id));
        assertNull(dao.getBookInfo(book.id));
        String id = String.valueOf(book.id);
        assertEquals(0, count(db, "marklist", "markbookid=?", id));
        assertEquals(0, count(db, "highlight", "bookid=?", id));
    }

    @Test
    public void saveAddsOnceThenUpdatesByPath() {
        BookDao dao = BookDao.getDao();
        BookInfo first = new BookInfo("/sdcard/a.epub");
        first.author = "A";
        dao.save(first);
        BookInfo second = new BookInfo("/sdcard/a.epub");
        second.author = "B";
        dao.saveBook(second);
        Cursor c = dao.query("path='/sdcard/a.epub'", null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals("B", dao.queryBookInfo("/sdcard/a.epub").author);
        assertTrue(dao.deleteBook("/sdcard/a.epub"));
        assertNull(dao.queryBookInfo("/sdcard/a.epub"));
    }

    @Test
    public void aPdfAddedToTheShelfIsNamedByItsFile() throws Exception {
        File pdf = new File(PathUtil.getDownloadDir(), "Manual.pdf");
        pdf.createNewFile();
        assertTrue(new BookAnalyzer().analyzeBook(new BookItem(pdf), true));
        assertEquals("Manual", BookDao.getInstance().queryBook(pdf.getPath()).name);
    }

    @Test
    public void anOlderDatabaseIsImportedWithNewTypeCodes() {
        File old = new File(PathUtil.getDataDir() + "iReader");
        old.getParentFile().mkdirs();
        SQLiteDatabase odb = SQLiteDatabase.openOrCreateDatabase(old, null);
        odb.execSQL("create table booklist (name text, path text, charset text, cover text, last_page text,"
                + " last_date integer, type integer, long_data3 integer, last_page_title text)");
        Object[][] rows = { { "t1", 1, null }, { "t2", 2, null }, { "t3", 3, null }, { "t4", 4, null },
                { "t10", 10, null }, { "t12", 12, null }, { "t14", 14, null }, { "t15", 15, null }, { "skip", 2, 5 },
                { "zero", 4, 0 } };
        for (Object[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("name", (String) r[0]);
            v.put("path", "/old/" + r[0]);
            v.put("last_page", "77");
            v.put("last_date", 1234L);
            v.put("type", (Integer) r[1]);
            v.put("long_data3", (Integer) r[2]);
            v.put("last_page_title", "Chapter 3");
            odb.insert("booklist", null, v);
        }
        odb.close();

        BookDao dao = BookDao.getInstance();
        Map<String, Integer> types = new HashMap<String, Integer>();
        Cursor c = dao.query(null, null);
        while (c.moveToNext()) {
            types.put(c.getString(c.getColumnIndex("name")), c.getInt(c.getColumnIndex("type")));
        }
        c.close();
        assertEquals(Integer.valueOf(3), types.get("t1"));
        assertEquals(Integer.valueOf(1), types.get("t2"));
        assertEquals(Integer.valueOf(2), types.get("t4"));
        assertEquals(Integer.valueOf(5), types.get("t10"));
        assertEquals(Integer.valueOf(8), types.get("t12"));
        assertEquals(Integer.valueOf(9), types.get("t14"));
        assertEquals(Integer.valueOf(10), types.get("t15"));
        assertEquals(Integer.valueOf(2), types.get("zero"));
        assertNull(types.get("t3"));
        assertNull(types.get("skip"));
        assertEquals(8, types.size());

        BookInfo t1 = dao.queryBook("/old/t1");
        assertEquals("", t1.readPosition);
        BookInfo t14 = dao.queryBook("/old/t14");
        assertEquals("77", t14.readPosition);
        assertEquals("Chapter 3", t14.readSummary);
        assertEquals(1234L, t14.readLastTime);
    }
}
