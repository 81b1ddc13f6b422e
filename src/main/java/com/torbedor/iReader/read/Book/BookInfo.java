package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.BookAnalyzer;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;

/**
 * One row of the booklist table: each field is stored in the column of the same name, lower-cased
 * (coverPath in coverpath, ...), as BookDao reads and writes it.
 */
public class BookInfo {
    public long id;
    public String name;
    public String path;
    public int type;
    public String coverPath;
    public int coverUseDefault;
    public String charset;
    public String pinyin;
    public String readPosition;
    public float readPercent;
    public long readLastTime;
    public long readTotalTime;
    public String readSummary;
    public int readZoom;
    public float readOffsetX;
    public float readOffsetY;
    public String author;
    public int bookId;
    public String isbn;
    public String publisher;
    public String publishDate;
    public String bookClass;
    public String tags;
    public int downStatus;
    public long downTotalSize;
    public String downUrl;
    public int shelfCanDelete;
    public int shelfWeight;
    public int shelfHide;
    public int newChapterCount;
    public int autoOrder;
    public int bookStatus;
    public int checkFlag;
    /** Stored in the reserved column ext_txt1. */
    public String bgImagePath;

    public BookInfo() {
    }

    /**
     * A record of the file at path, with the type the local list's import stores for it: a PDF
     * (type 12) also names the cover file the PDF code writes for it.
     */
    public BookInfo(String path) {
        setPath(path);
        this.readLastTime = System.currentTimeMillis();
        this.type = BookAnalyzer.typeOf(new BookItem(new File(path)));
        if (this.type == 12) {
            this.coverPath = PathUtil.getCoverPath(path);
        }
    }

    /**
     * The name follows the file name of the path.
     */
    public void setPath(String path) {
        this.path = path;
        this.name = FileNameUtil.getBaseName(path);
    }

    /**
     * Re-reads what the record says about its file: the name, and whether a cover file exists.
     */
    public void refresh() {
        if (this.path != null) {
            this.name = FileNameUtil.getBaseName(this.path);
        }
        this.coverUseDefault = FileNameUtil.exists(this.coverPath) ? 0 : 1;
    }
}
