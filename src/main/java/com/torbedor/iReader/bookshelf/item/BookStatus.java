/*
 * Mutable download and progress status for a book. The no-argument constructor sets type, index
 * and progress to zero, while the int constructor sets only type.
 */
package com.torbedor.iReader.bookshelf.item;

import com.torbedor.iReader.online.DownloadInfo;

public final class BookStatus {
    public DownloadInfo downloadInfo;
    public int downloadStatus;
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
