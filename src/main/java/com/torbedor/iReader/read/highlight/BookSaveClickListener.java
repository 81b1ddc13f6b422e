/*
 * Saves the text typed in the owner's chapter dialog as the note of one Annotation. On click it
 * hides the input, dismisses the dialog, copies the input text into the note field, writes the
 * annotation through BookDao and refreshes the owner's list adapter.
 */
package com.torbedor.iReader.read.highlight;

import android.view.View;

import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Book.Annotation;

final class BookSaveClickListener implements View.OnClickListener {
    final ChapterPopController owner;
    private final Annotation book;

    BookSaveClickListener(ChapterPopController popController, Annotation annotation) {
        this.owner = popController;
        this.book = annotation;
    }

    @Override
    public final void onClick(View view) {
        this.owner.chapterDialog.hideInput();
        this.owner.chapterDialog.dismiss();
        this.book.note = this.owner.chapterDialog.getInputText();
        BookDao.getInstance().update(this.book);
        // ChapterMenuListener.onItemClick sets adapter. While it is null no list has been clicked,
        // so there is nothing to invalidate.
        if (this.owner.adapter != null) {
            this.owner.adapter.notifyDataSetInvalidated();
        }
    }
}
