/*
 * Plain mutable holder for a book's name, author, file and cover paths, type and id.
 */
package com.torbedor.iReader.bookshelf.item;

public final class BookEntry {
    public String name;
    public String author;
    public String path;
    public String coverPath;
    public int type;
    public String bookId;
}
