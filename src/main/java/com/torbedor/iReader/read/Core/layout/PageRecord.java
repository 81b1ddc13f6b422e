/*
 * Holds a start position and a length for one record of a UmdBook.
 */
package com.torbedor.iReader.read.Core.layout;

final class PageRecord {
    protected int length;
    protected int startPos;
    final UmdBook owner;

    PageRecord(UmdBook umdBook) {
        this.owner = umdBook;
    }
}
