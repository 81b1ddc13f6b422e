package com.torbedor.iReader.read.Book;

import android.os.Handler;

import com.torbedor.iReader.read.ui.BookView_Web;

import java.util.ArrayList;

/**
 * A book shown in the HTML reader. open sends 400 (loading), then 401 with a ChapterMessage, 402
 * when it cannot be opened or 403 when the kind is not supported.
 */
public abstract class Book extends BookFactory {
    protected ArrayList chapters = new ArrayList();
    protected boolean opened;

    protected Book(String path) {
        super(path);
    }

    public ArrayList getChapters() {
        return chapters;
    }

    public boolean isOpened() {
        return opened;
    }

    public abstract void open(Handler handler);

    public abstract void savePosition(BookView_Web view, float xFraction, float yFraction);

    public abstract void close();
}
