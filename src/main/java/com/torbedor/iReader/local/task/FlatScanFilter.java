/*
 * Filter for the one-level scan: each name the base filter accepts and that can be read is added
 * to the results as a BookItem and reported to the listener with the running found count.
 */
package com.torbedor.iReader.local.task;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.BaseFileFilter;

import java.io.File;
import java.util.ArrayList;

final class FlatScanFilter extends BaseFileFilter
{
  private final ArrayList results;
  final FileScanTask owner;

  FlatScanFilter(FileScanTask owner, String[] suffix, ArrayList results)
  {
      super(suffix, true);
      this.owner = owner;
      this.results = results;
  }
  
  @Override
  public final boolean accept(File dir, String name)
  {
    if(owner.cancelled) return false;
    
    boolean accepted = super.accept(dir, name);
    if (accepted){
    
    if(owner.cancelled) return false;

    if (!this.currentFile.canRead())
        return false;
        
      BookItem book = new BookItem(this.currentFile);
  		// Every accepted entry is kept, but only files raise foundCount.
  		if(book.isFile()){
  		   owner.foundCount += 1;
  		}
  		
  		this.results.add(book);
      if (this.owner.listener != null)
        this.owner.listener.onBookFound(book, owner.foundCount);
    }
    return accepted;
  }
}
