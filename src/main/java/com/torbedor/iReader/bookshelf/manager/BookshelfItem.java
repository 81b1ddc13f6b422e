package com.torbedor.iReader.bookshelf.manager;

public final class BookshelfItem {
    public int id;
    public String name;
    public int iconId;

    public BookshelfItem(int id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }
}
