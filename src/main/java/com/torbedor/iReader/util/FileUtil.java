package com.torbedor.iReader.util;

import com.torbedor.iReader.app.PathUtil;

public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return FileNameUtil.exists(path);
    }

    public static boolean delete(String path) {
        return FileNameUtil.delete(path);
    }

    /**
     * Removes what is stored for a book id.
     */
    public static boolean deleteBookData(long bookId) {
        return FileNameUtil.delete(PathUtil.getBookDataDir(bookId));
    }

    public static String getFileName(String path) {
        return FileNameUtil.getFileName(path);
    }
}
