package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineRange;

public class ChapterItem extends LineRange {
    public int length;

    public ChapterItem(String title, ChapterConfig start, int length) {
        super(title, start);
        this.length = length;
    }
}
