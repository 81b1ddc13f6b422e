package com.torbedor.iReader.bookshelf.item;

public final class BookStatus {
    public int index;
    public float progress;
    public int type;

    public BookStatus() {
        super();
        this.type = 0;
        this.index = 0;
        this.progress = 0;
    }

    public BookStatus(int type) {
        super();
        this.type = type;
    }
}
