package com.torbedor.iReader.app;

import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

/**
 * Where the app keeps its files: everything below "iReader/" on the storage root, except the
 * databases, which stay in the app's own databases folder.
 */
public final class PathUtil {

    private PathUtil() {
    }

    private static String getBaseDir() {
        return Device.getStorageRoot() + "iReader/";
    }

    public static String getDataDir() {
        return AppContext.getContext().getDatabasePath("iReader.db").getParent() + "/";
    }

    public static String getCacheDir() {
        return getBaseDir() + "cache/";
    }

    public static String getTempDir() {
        return getBaseDir() + "temp/";
    }

    public static String getThemeRootPath() {
        return getBaseDir() + "skins/";
    }

    public static String getThemeDir() {
        return getBaseDir() + "theme/";
    }

    /**
     * The SharedPreferences folder: the reader's theme and settings files are preferences files.
     */
    public static String getSettingsDir() {
        return AppContext.getContext().getFilesDir().getParent() + "/shared_prefs/";
    }

    public static String getLogDir() {
        return getBaseDir() + "log/";
    }

    public static String getImageDir() {
        return chosenDir("localSettingImagePath", getBaseDir() + "images/");
    }

    /**
     * A folder the user set from the local browser (SettingsPrefs key), else the default.
     */
    private static String chosenDir(String key, String defaultDir) {
        String dir = com.torbedor.iReader.db.SettingsPrefs.getInstance().getString(key, "");
        if (dir.equals("") || !new File(dir).isDirectory()) {
            return defaultDir;
        }
        return dir.endsWith("/") ? dir : dir + "/";
    }

    public static String getThumbDir() {
        return getBaseDir() + "plugins/pdf/tmp_share/";
    }

    public static String getDownloadDir() {
        return getBaseDir() + "download/";
    }

    public static String getMarketDir() {
        return getBaseDir() + "market/";
    }

    public static String getChapterDir() {
        return getBaseDir() + "chapters/";
    }

    public static String getCoverDir() {
        return getBaseDir() + "covers/";
    }

    public static String getFontDir() {
        return getBaseDir() + "fonts/";
    }

    public static String getDefaultPath() {
        return chosenDir("localSettingPath", Device.getDefaultPath());
    }

    private static String keyOf(String path) {
        return FileNameUtil.getFileName(path).toLowerCase() + "_" + Integer.toHexString(path.hashCode());
    }

    public static String getCoverPath(String bookPath) {
        return getCoverDir() + keyOf(bookPath) + ".png";
    }

    public static String buildCoverPath(BookEntry entry) {
        return getCoverPath(entry.getPath());
    }

    public static String getTargetPath(String bookPath) {
        return getCoverPath(bookPath);
    }

    public static String getLegacyPath(String bookPath) {
        return getCacheDir() + FileNameUtil.getFileName(bookPath) + ".jpg";
    }

    /**
     * The base name of a book's reading cache; readers add ".cache".
     */
    public static String getCacheBase(String path) {
        return getCacheDir() + keyOf(path);
    }

    public static String getReadCachePath(String path) {
        return getCacheBase(path);
    }

    public static String getCachePath(String path) {
        return getCacheBase(path);
    }

    public static String getCachePath(BookEntry entry) {
        return getCacheBase(entry.getPath()) + ".png";
    }

    /**
     * The book's own folder below root, made if missing.
     */
    private static String getBookDir(String root, BookEntry entry) {
        String dir = root + keyOf(entry.getPath()) + "/";
        FileNameUtil.createDir(dir);
        return dir;
    }

    /**
     * Saved annotations are the user's data, so they stay out of the cache folder.
     */
    public static String getPagePath(BookEntry entry, int page, int lastPageCount) {
        return getBookDir(getBaseDir() + "annotations/", entry) + "anno_" + page + "_" + lastPageCount + ".png";
    }

    public static String getThumbPath(BookEntry entry, int page, int displayMode) {
        return getBookDir(getCacheDir(), entry) + "thumb_" + displayMode + "_" + page + ".jpg";
    }

    public static String getDefaultBgPath(String bookPath) {
        return getImageDir() + keyOf(bookPath) + "_bg";
    }

    public static String getBookDataDir(long bookId) {
        return getBaseDir() + "bookdata/" + bookId + "/";
    }

    public static String getMarketFilePath(String fileName) {
        return getMarketDir() + fileName;
    }

    public static String getSavePath(String fileName) {
        return getDownloadDir() + fileName;
    }

    public static String getTempPath(String path) {
        return path + ".tmp";
    }

    public static String getLocalPath(String path) {
        return getTempPath(path);
    }

    public static String getChapterPath(int bookId, int chapterId) {
        return getChapterDir() + bookId + File.separator + bookId + "_" + chapterId + ".cap";
    }

    public static String getPackPath(int bookId, int chapterId) {
        return getChapterDir() + bookId + File.separator + bookId + "_" + chapterId + ".zip";
    }

    public static String getIndexPath(String savePath) {
        return savePath + ".idx";
    }
}
