/*
 * Deletes every cache subfolder whose path contains the document's simplified file name, running
 * as a Runnable on its own thread.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

final class DeleteCacheTask implements Runnable {
    private final String filePath;
    final BookmarkDatabase database;

    DeleteCacheTask(BookmarkDatabase db, String cacheFile) {
        database = db;
        filePath = cacheFile;
    }

    @Override
    public final void run() {
        try {
            // Lower-cases first, so ".PDF" is stripped too: "/sdcard/《Book》.PDF" becomes "book".
            String fileName = new File(filePath).getName().toLowerCase().replace("《", "").replace("》", "").replace(".pdf", "");
            File[] files = new File(PathUtil.getCacheDir()).listFiles();
            for (File item : files) {
                if (item.isDirectory() && item.getAbsolutePath().contains(fileName)) {
                    FileNameUtil.deleteDirectory(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
