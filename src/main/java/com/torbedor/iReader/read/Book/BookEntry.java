package com.torbedor.iReader.read.Book;

/**
 * A book record as the PDF reader and BookManager handle it; reads and writes its BookInfo.
 */
public class BookEntry {
    private final BookInfo info;
    private long readTotalTime;
    private String cachePath;

    private BookEntry(BookInfo info) {
        this.info = info;
    }

    public static BookEntry fromBookInfo(BookInfo info) {
        return new BookEntry(info);
    }

    public BookInfo getBookInfo() {
        return info;
    }

    public String getPath() {
        return info.path;
    }

    public void setPath(String path) {
        info.setPath(path);
    }

    public void setName(String name) {
        info.name = name;
    }

    public String getCoverPath() {
        return info.coverPath;
    }

    public void setCoverPath(String coverPath) {
        info.coverPath = coverPath;
    }

    public long getLastTime() {
        return info.readLastTime;
    }

    public void setLastTime(long time) {
        info.readLastTime = time;
    }

    public void setReadTotalTime(long time) {
        readTotalTime = time;
    }

    public String getTitle() {
        return info.name;
    }

    /**
     * The saved position as a page index (0 when none is saved).
     */
    public int getReadPosition() {
        try {
            return info.readPosition == null ? 0 : Integer.parseInt(info.readPosition.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
