package com.torbedor.iReader.bookshelf.item;

import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.manager.BookCoverDrawable;

public final class BookInfo {
    public String author;
    public boolean checked;
    public ImageView cover;
    public int count;
    public long id;
    public String name;
    public int order;
    public String path;
    public int progress;
    public boolean selected;
    public byte state;
    public BookStatus status;

    public BookInfo() {
        super();
        this.name = "";
        this.path = "";
        this.author = "";
    }

    public final void setState(int state) {
        this.state = ((byte)state);
        ((BookCoverDrawable)this.cover.getDrawable()).setState(this.state);
    }
}
