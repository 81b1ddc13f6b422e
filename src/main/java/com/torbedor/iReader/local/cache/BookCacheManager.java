/*
 * Deletes or renames a book together with its cover file at the target path and its ".cache" file,
 * keeping the database row in step; both methods derive the side-file paths from the book path
 * through PathUtil.
 */
package com.torbedor.iReader.local.cache;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileNameUtil;

public final class BookCacheManager
{
  private BookDao bookDao;

  public BookCacheManager()
  {
    this.bookDao = BookDao.getInstance();
  }

  public final boolean deleteBook(String path)
  {
    String cachePath = PathUtil.getCacheBase(path) + ".cache";
    String targetPath = PathUtil.getTargetPath(path);
    // The result reflects only the database delete; the three file deletions that follow are not
    // checked.
    boolean isDeleted = this.bookDao.deleteByPath(path);
    FileNameUtil.deleteFile(path);
    FileNameUtil.deleteFile(targetPath);
    FileNameUtil.deleteFile(cachePath);
    return isDeleted;
  }

  public final boolean renameBook(String path, String newPath)
  {
    String cachePath = PathUtil.getCacheBase(path) + ".cache";
    String newCachePath = PathUtil.getCacheBase(newPath) + ".cache";
    String targetPath = PathUtil.getTargetPath(path);
    String newTargetPath = PathUtil.getTargetPath(newPath);
    // The side files and the row change only when the book file itself was renamed.
    boolean renamed = FileNameUtil.renameFile(path, newPath);
    if (renamed)
    {
      FileNameUtil.renameFile(cachePath, newCachePath);
      FileNameUtil.renameFile(targetPath, newTargetPath);
    }
    
    BookInfo bookInfo = this.bookDao.findByPath(path);
    if ((bookInfo != null) && (renamed))
    {
      bookInfo.setPath(newPath);
      bookInfo.coverPath = newTargetPath;
      // With a row present, the result becomes the update's outcome; with no row, a successful
      // file rename alone returns true.
      if (this.bookDao.update(bookInfo) > 0)
        renamed = true;
      else
        renamed = false;
    }
    
    return renamed;
  }
}
