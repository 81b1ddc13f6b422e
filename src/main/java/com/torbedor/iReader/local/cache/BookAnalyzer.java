package com.torbedor.iReader.local.cache;

import com.torbedor.iReader.JNI.EpubParser;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.file.BookFile;
import com.torbedor.iReader.read.Core.layout.UmdBook;
import com.torbedor.iReader.util.CommonUtils;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.io.IOException;

public final class BookAnalyzer
{
  private BookDao bookDao = BookDao.getInstance();

  /**
   * Analyzes one shelf item and saves its BookInfo unless the shelf has the book already (its row
   * keeps the reading place). Unselected items are skipped unless isForce is set. Returns true once
   * the info is saved or found, or a type 12 item is handled; an exception before that leaves the
   * result false.
   */
  public final boolean analyzeBook(BookItem bookItem, boolean isForce)
  {
	boolean result = false;
    try
    {
      if ((bookItem != null) && 
        ((bookItem.selected) || (isForce)))
      {
        String bookPath = bookItem.getPath();
        String target = PathUtil.getTargetPath(bookPath);
        // map the shelf item's type to the analysis type
        int type = typeOf(bookItem);
        BookInfo bookInfo = null;
        switch (type)
        {
        // The cover page is extracted to the target path only once; an existing target file is
        // reused. If extraction fails, coverPath stays unset but the book is still saved.
        case 5:
            bookInfo = new BookInfo(bookPath);
            File targetPath = new File(target);
            if (!targetPath.exists()){
                try {
                    BookFile epubFile = BookFile.create(bookInfo.path);
                    epubFile = EpubParser.findCoverPage(epubFile);
					if (epubFile != null) {
						CommonUtils.saveBitmapFromStream(AppContext.getContext(),
								epubFile, target);
						bookInfo.coverPath = target;
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else bookInfo.coverPath = target;
            break;
        case 2: //umd
            bookInfo = new BookInfo(bookPath);
            File umdTargetPath = new File(target);
			if (!umdTargetPath.exists()) {
				UmdBook book = new UmdBook(bookPath);
				book.releaseIndexes();
				String umdTmpPath = PathUtil.getTempDir()
						+ bookInfo.path.hashCode();
				BookFile umdCacheFile = BookFile.create(umdTmpPath);
				try {
					CommonUtils.saveBitmapFromStream(AppContext.getContext(),
							umdCacheFile, target);
					FileNameUtil.deleteFile(umdTmpPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
			// Set even when the export threw, so coverPath can name a file that does not exist.
			bookInfo.coverPath = target;
            break;
        case 8:
        case 9:
        case 10:
        	 bookInfo = new BookInfo(bookPath);
              // A file at the legacy location is moved to the target path. The rename result is
              // not checked, and coverPath is set either way.
              File file1 = new File(PathUtil.getLegacyPath(bookPath));
              File file2 = new File(target);
              if(file1.exists())
              file1.renameTo(file2);
              bookInfo.coverPath = target;
        	break;
        case 12:
        	// BookManager handles these instead of BookDao. Clearing bookInfo skips the shared
        	// save below, and true is returned even if the book already existed.
        	if (!BookManager.getInstance().isBookExists(bookPath)) {
				BookEntry book = BookManager.getInstance()
						.addBookFromFile(bookPath);
				book.getBookInfo().coverPath = book.getPath();
			}
        	result = true;
        	bookInfo = null;
        	break;
        default:
        	 bookInfo = new BookInfo(bookPath);
        }
        
        // A book named "help" is never saved here, so its result stays false.
        if (bookInfo != null && !bookInfo.name.equals("help")) {
			bookInfo.type = type;
			bookInfo.refresh();
			if (!BookManager.isBookExists(bookPath))
				bookDao.save(bookInfo);
			result = true;
		}
      }
      else {
        return result;
      }
    } catch (Exception ex) {
	}
    return result;
  }

  /**
   * The analysis type of a shelf item: the type analyzeBook stores, and new BookInfo(path) gives.
   */
  public static int typeOf(BookItem bookItem)
  {
        int type = 2;
		// Item types without their own branch fall through to analysis type 11, which analyzeBook
		// saves as a plain BookInfo.
		if (2 == bookItem.type) {
			type = 3;
		} else if (3 == bookItem.type) {
			type = 4;
		} else if (4 == bookItem.type) {
			type = 1;
		} else if (5 == bookItem.type) {
			type = 2;
		} else if (10 == bookItem.type) {
			type = 5;
		} else if (8 == bookItem.type) {
			type = 8;
		} else if (8 == bookItem.type) {
			type = 8;
		} else if (11 == bookItem.type) {
			type = 9;
		} else if (12 == bookItem.type) {
			type = 12;
		} else {
			type = 11;
		}
        return type;
  }
}
