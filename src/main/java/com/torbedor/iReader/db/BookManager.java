/*
 * Offers path-keyed operations on book records through BookDao. These look up a record, insert or
 * update one, and build a new record from a file. PDF files also get a cover PNG rendered by
 * PdfPageSaver when no cover file exists yet. All the operations are static, and the singleton
 * holds no state.
 */
package com.torbedor.iReader.db;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.PDF.cache.PdfPageSaver;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.util.Calendar;

public class BookManager {

    private static BookManager instance;

    public static BookManager getInstance() {
        if (instance == null) {
            synchronized (BookManager.class) {
                if (instance == null) {
                    instance = new BookManager();
                }
            }
        }
        return instance;
    }

    public static BookEntry getBookRecord(String bookPath) {
        BookInfo info = BookDao.getDao().queryBookInfo(bookPath);
        if (info == null) {
            return null;
        }
        return BookEntry.fromBookInfo(info);
    }

    /**
     * Whether to update or add depends on a separate query by path, so the path decides the row
     * that gets updated.
     */
    public static void saveOrUpdate(BookEntry entry) {
        if (isBookExists(entry.getPath())) {
            BookDao.getDao().updateBook(entry.getBookInfo());
        }
        else {
            BookDao.getDao().addBook(entry.getBookInfo());
        }
    }
    
    /**
     * Renders a cover only when no file exists at the cover path from PathUtil.getCoverPath, so
     * existing covers are never overwritten.
     */
    public static void createCoverIfMissing(String filePath, Pdf pdf){
    	String coverPath = PathUtil.getCoverPath(filePath);
    	boolean exists = new File(coverPath).exists();
    	if(!exists){
    		PdfPageSaver.savePdfAsPng(pdf, coverPath, false);
    	}
    }

    public static boolean isBookExists(String bookFilePath) {
        BookInfo info = BookDao.getDao().queryBookInfo(bookFilePath);
        return info != null;
    }

    /**
     * Creates and stores a record for a file, named by its file name. The current time in
     * milliseconds serves as the last read time, and the total read time starts at 0.
     */
    public static BookEntry addBookFromFile(String filePath){
    	 BookInfo info = new BookInfo(filePath);
         BookEntry entry = BookEntry.fromBookInfo(info);
         File file = new File(filePath);
         entry.setLastTime(Calendar.getInstance().getTime().getTime());
         entry.setLastTime(entry.getLastTime());
         entry.setPath(filePath);
         // The cover path is built from the entry after its path is set, because it is derived
         // from the entry.
         entry.setCoverPath(PathUtil.buildCoverPath(entry));
         entry.setReadTotalTime(0L);
 		icu.indexFileName(file.getName());
         // The record is saved before any cover export, so it is stored whether or not a cover
         // gets made.
         saveOrUpdate(entry);
         
         String coverPath = entry.getCoverPath();
         // A cover is exported only when none exists yet, the PDF plugin is available and the file
         // passes the PDF validity check.
         if(!new File(coverPath).exists() && Pdf.isPluginAvaliable() && Pdf.isPdfFileValid(filePath)){
         	// 导出封面
         	String bookName = entry.getCoverPath();
         	Pdf pdf = new Pdf(new File(filePath), 2);
 			PdfPageSaver.savePdfAsPng(pdf, bookName, true);
         }
         return entry;
    }
}
