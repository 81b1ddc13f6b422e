/*
 * Mutable bookshelf record for one book. It holds metadata, selection flags, download state and
 * the ImageView that shows its cover. The constructor makes name, path and author start non-null;
 * every other reference field starts null.
 */
package com.torbedor.iReader.bookshelf.item;

import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.manager.BookCoverDrawable;
import com.torbedor.iReader.online.DownloadInfo;

public final class BookInfo {
    public String author;
    public int bookId;
    public boolean checked;
    public ImageView coverView;
    public boolean coverChanged;
    public int coverKey;
    public String coverPath;
    public int count;
    public DownloadInfo downloadInfo;
    public long id;
    public String name;
    public int order;
    public String path;
    public int progress;
    public boolean selected;
    public byte selectState;
    public boolean serial;
    public boolean showCover;
    public BookStatus status;
    public int type;

    public BookInfo() {
        super();
        this.name = "";
        this.path = "";
        this.author = "";
    }

    /**
     * The value is narrowed to a byte, so 300 becomes 44. coverView must be set and its drawable
     * must be a BookCoverDrawable, or this call throws.
     */
    public final void setSelectState(int state) {
        this.selectState = ((byte)state);
        ((BookCoverDrawable)this.coverView.getDrawable()).setState(this.selectState);
    }
}
