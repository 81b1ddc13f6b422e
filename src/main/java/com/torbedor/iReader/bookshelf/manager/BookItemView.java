/*
 * A shelf cell that inflates bookshelf_bookitem into itself and keeps its BookCoverImageView,
 * found by book_cover_id, so the adapter can set cover drawables on it; it also records the row
 * and column it was created for.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public final class BookItemView extends RelativeLayout {
    public int columnIndex;
    public BookCoverImageView cover;
    public int rowIndex;

    public BookItemView(Context context) {
        super(context);
        LayoutInflater.from(this.getContext()).inflate(R.layout.bookshelf_bookitem, this, true);
        // The layout's book_cover_id view must be a BookCoverImageView, or this cast throws.
        this.cover = (BookCoverImageView) this.findViewById(R.id.book_cover_id);
    }

    public final ImageView getCover() {
        return this.cover;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final void setCoverDrawable(Drawable drawable) {
        this.cover.setImageDrawable(drawable);
    }

    public final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
}
