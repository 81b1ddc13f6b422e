package com.torbedor.iReader.local.task;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.BaseFileFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * Used as a visitor by listFiles. It collects valid books as unselected items and descends into
 * every directory the base filter rejects but the app's cache folder, depth-first on the same list.
 */
final class RecursiveScanFilter extends BaseFileFilter
{
  private final ArrayList results;
  final FileScanTask owner;

  RecursiveScanFilter(FileScanTask owner, String[] suffix, ArrayList results)
  {
    super(suffix, false);
    this.results = results;
    this.owner = owner;
  }

  @Override
  public final boolean accept(File dir, String name)
  {
    // Cancellation is checked before and after building the item, so a cancelled scan adds nothing
    // more and stops descending.
    if(owner.cancelled) return false;
    
    boolean accepted = super.accept(dir, name);
    if (accepted){
  	  // currentFile is read only after super.accept has run for this entry.
  	  BookItem book = new BookItem(this.currentFile);
    	if(book.isFile()){
      
      if(owner.cancelled) return false;
      
    	owner.foundCount++;
    	book.selected = false;
    	results.add(book);
      if (this.owner.listener != null)
        owner.listener.onBookFound(book, owner.foundCount);
    	}
    }
    else if (this.currentFile.isDirectory() && !this.currentFile.equals(new File(PathUtil.getCacheDir()))){
  	  owner.scanDirectory(this.currentFile, results);
    }
    
    return accepted;
  }
}
