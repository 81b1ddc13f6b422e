package com.torbedor.iReader.read.Book;

/**
 * Properties of an EBK3 container, built by the native FileEbk3.getProperty.
 */
public class Ebk3_Property {
    public int bookId;
    public int chapterCount;
}
