/*
 * Opens "market.db" at version 10 with the one table whose SQL comes from
 * DownloadDao.createTableSql. getDatabase keeps a single cached helper and replaces it when the
 * application context object changes.
 */
package com.torbedor.iReader.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.update.DownloadDao;

public final class MarketDbHelper extends SQLiteOpenHelper {

    private static MarketDbHelper helper;
    private static android.content.Context helperContext;

    /**
     * The one "market.db" connection DownloadDao and DownloadRefresher use, opened for the current
     * application context.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // Contexts are compared by identity. The old helper is closed before it is replaced, so
        // its connection is released, and the synchronized method keeps two threads from creating
        // two helpers.
        if (helper == null || helperContext != AppContext.getContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = AppContext.getContext();
            helper = new MarketDbHelper();
        }
        return helper.getWritableDatabase();
    }

    public MarketDbHelper() {
        super(AppContext.getContext(), "market.db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String creatTable = DownloadDao.createTableSql();
        db.execSQL(creatTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
