/*
 * Holds the SQL for two SQLite triggers on booklist. After a row is deleted, one removes the
 * marklist rows whose markbookid equals the old id, and the other removes the highlight rows whose
 * bookid equals it. BookDbHelper.onCreate runs createTriggers, and IF NOT EXISTS makes a repeated
 * run harmless.
 */
package com.torbedor.iReader.db;

import android.database.sqlite.SQLiteDatabase;

public final class BookTriggers {
    private static BookTriggers instance;
    private static String bookMarkTriggerName = "BookMarkTrigger";
    private static String bookHighlightTriggerName = "BookHightTrigger";

    private BookTriggers() {
    }

    public static BookTriggers getInstance() {
        if (instance == null) {
            instance = new BookTriggers();
        }
        return instance;
    }

    /**
     * Expands to "CREATE TRIGGER IF NOT EXISTS BookMarkTrigger AFTER DELETE ON booklist FOR EACH
     * ROW  BEGIN DELETE FROM marklist WHERE markbookid= old.id ; END".
     */
    public static String bookMarkTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + bookMarkTriggerName + " " + "AFTER"
            + " " + "DELETE" + " " + "ON" + " " + "booklist" + " " + "FOR" + " " + "EACH" + " " + "ROW" + " "
            + " " + "BEGIN" + " " + "DELETE" + " " + "FROM" + " " + "marklist" + " " + "WHERE" + " "
            + "markbookid" + "= old." + "id" + " ; " + "END";

    public static String bookHighlightTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + bookHighlightTriggerName + " "
            + "AFTER" + " " + "DELETE" + " " + "ON" + " " + "booklist" + " " + "FOR" + " " + "EACH" + " "
            + "ROW" + " " + " " + "BEGIN" + " " + "DELETE" + " " + "FROM" + " " + "highlight" + " "
            + "WHERE" + " " + "bookid" + "= old." + "id" + " ; " + "END";

    public static void createTriggers(SQLiteDatabase sqLiteDatabase) {

        // The two triggers are independent, so the order of execution does not matter.
        sqLiteDatabase.execSQL(bookHighlightTriggerSql);
        sqLiteDatabase.execSQL(bookMarkTriggerSql);
    }

    public static void dropTriggers() {
    }

}
