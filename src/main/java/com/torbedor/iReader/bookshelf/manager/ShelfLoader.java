package com.torbedor.iReader.bookshelf.manager;

import android.os.Handler;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.local.cache.BaseFileFilter;
import com.torbedor.iReader.local.cache.BookAnalyzer;

import java.io.File;

/**
 * Puts the book files found under the storage root (or the default book folder) on the shelf,
 * leaving out the app's cache folder: message 205 when it starts, 206 when it is done.
 */
public final class ShelfLoader extends Thread {
    private final Handler handler;
    private final BaseFileFilter books = new BaseFileFilter(BaseFileFilter.BOOK_EXTENSIONS, false);
    private final boolean fromSdcard;
    private volatile boolean released;

    public ShelfLoader(Handler handler, boolean fromSdcard) {
        this.handler = handler;
        this.fromSdcard = fromSdcard;
    }

    @Override
    public final void run() {
        this.handler.sendEmptyMessage(205);
        this.scan(new File(this.fromSdcard ? Device.getStorageRoot() : Device.getDefaultPath()));
        if (!this.released) {
            this.handler.sendEmptyMessage(206);
        }
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length && !this.released; i++) {
            File file = files[i];
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory() && !file.equals(new File(PathUtil.getCacheDir()))) {
                this.scan(file);
            } else if (this.books.accept(dir, file.getName()) && !BookManager.isBookExists(file.getAbsolutePath())) {
                new BookAnalyzer().analyzeBook(new BookItem(file), true);
            }
        }
    }

    public final void release() {
        this.released = true;
        this.interrupt();
    }
}
