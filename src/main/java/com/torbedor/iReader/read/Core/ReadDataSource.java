/*
 * Interface a reader backend implements to supply chapter text, native byte access and chapter
 * lookups; PageLoader calls isChapterValid with each chapter title before laying it out.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.JNI.ByteSource;
import com.torbedor.iReader.read.Core.Class.TextChunk;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;

public interface ReadDataSource {
    String getCurrentChapter();

    TextChunk getLineAt(LayoutUnit element, int lineAmount, int offset);

    TextChunk getLineAtText(LayoutUnit element, String encoding, int lineAmount, int offset);

    boolean isChapterValid(String chapterName);

    ByteSource getNativeHandle();

    int indexOfChapter(String chapterId);
}
