package com.torbedor.iReader.db;

/**
 * Deletes bookmarks (table marklist) and highlights (table highlight) of iReader.db.
 */
public final class DBAdapter {
    private static DBAdapter instance;

    public static synchronized DBAdapter getInstance() {
        if (instance == null) {
            instance = new DBAdapter();
        }
        return instance;
    }

    public void deleteBookmark(int id) {
        BookDao.getInstance().getDatabase().delete("marklist", "id=?", new String[] { String.valueOf(id) });
    }

    public void deleteAnnotation(int id) {
        BookDao.getInstance().getDatabase().delete("highlight", "id=?", new String[] { String.valueOf(id) });
    }

    public void deleteAllBookmarks() {
        BookDao.getInstance().getDatabase().delete("marklist", null, null);
    }

    public void deleteAllAnnotations() {
        BookDao.getInstance().getDatabase().delete("highlight", null, null);
    }
}
