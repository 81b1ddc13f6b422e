/*
 * Turns a cursor of books into shelf rows: each list position is one horizontal LinearLayout with
 * up to itemsPerRow BookItemView cells, filled from the BookDataHolder slice for that row. For
 * each book, it sets the selection state, builds a BookCoverDrawable or a plain drawable for the
 * cover, and attaches listeners that report to the listeners set on this adapter. updateCursor
 * swaps the data, recomputes rowCount and notifies the list.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.item.BookInfo;

import java.io.File;
import java.util.List;

public final class BookGridAdapter extends BaseAdapter {
    public BookDataHolder bookDataHolder;
    private Context context;
    /**
     * Read directly by BookClickListener and BookLongClickListener at tap time, so a listener set
     * later still reaches existing cells.
     */
    ItemClickListener itemClickListener;
    ItemLongClickListener itemLongClickListener;
    private int itemsPerRow;
    private int maxRows;
    /**
     * Rows needed for all books, rounded up; used to find the last data row and the rows past the
     * data.
     */
    private int rowCount;
    private boolean showStatus;

    public BookGridAdapter(Context context, Cursor cursor, int itemsPerRow, int maxRows) {
        this.context = context;
        this.bookDataHolder = new BookDataHolder(cursor);
        this.itemsPerRow = itemsPerRow;
        this.maxRows = maxRows;
        this.updateRowCount();
    }

    /**
     * Returns the cell at index, or null when the row is null or has fewer children.
     */
    private static BookItemView getItemViewAt(LinearLayout line, int index) {
        return line != null && index + 1 <= line.getChildCount() ? (BookItemView) line.getChildAt(index) : null;
    }

    /**
     * Ceiling division: 7 books at 3 per row give 2 full rows plus a partial one, so 3.
     * itemsPerRow must be above 0 or the division throws.
     */
    private void updateRowCount() {
        int total = this.bookDataHolder.getTotalCount();
        this.rowCount = total / this.itemsPerRow;
        if (total % this.itemsPerRow != 0) {
            ++this.rowCount;
        }

        this.bookDataHolder.setMaxRows(this.maxRows);
        this.bookDataHolder.setItemsPerRow(this.itemsPerRow);
    }

    public final void updateCursor(Cursor cursor) {
        this.bookDataHolder.setCursor(cursor);
        this.updateRowCount();
        super.notifyDataSetChanged();
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public final void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public final int getCount() {
        int count = this.bookDataHolder.getCount();
        // The same ceiling over getCount: 7 books give 2.33, plus 1, cast to 3; 6 give exactly 2.
        float rows = (float) (count * 1.0D / (double) this.itemsPerRow);
        return (int) (count % this.itemsPerRow != 0 ? rows + 1.0F : rows);
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Equal weights share the row width among the cells, aligned to the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.weight = 1.0F;
        LinearLayout line;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            line = (LinearLayout) inflater.inflate(R.layout.bookshelf_line_item, (ViewGroup) null);
            convertView = line;
        } else {
            // Each row is stored as its own tag at the end, so a recycled view gives back the same
            // LinearLayout.
            line = (LinearLayout) convertView.getTag();
        }

        // Row slices start at position times itemsPerRow; row 2 at 3 per row starts at book 6.
        List books = this.bookDataHolder.getBooks(position * this.itemsPerRow, this.itemsPerRow);
        if (books != null && books.size() > 0) {
            for (int column = 0; column < books.size(); column++) {
                BookItemView itemView = getItemViewAt(line, column);
                if (itemView == null) {
                    itemView = new BookItemView(this.context);
                    itemView.setColumnIndex(column);
                    itemView.setRowIndex(position);
                    line.addView(itemView, params);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }

                BookInfo book = (BookInfo) books.get(column);
                // 3 turns the overlay off in BookCoverDrawable; otherwise BookSelectionManager
                // gives 1 for a selected path and 2 for any other.
                if (!this.showStatus) {
                    book.selectState = 3;
                } else {
                    book.selectState = (byte) BookSelectionManager.getInstance().getState(book.path);
                }

                // Entries with this path never show a selection overlay.
                if (book.path.equals("Net_Book_Path")) {
                    book.selectState = 3;
                }

                book.coverView = itemView.getCover();
                itemView.setFocusable(true);
                // A default cover is set first, then replaced by the drawable built below on the
                // same image view.
                itemView.setCoverDrawable(this.context.getResources().getDrawable(R.drawable.cover_ebk));
                itemView.setTag(book);
                Context ctx = this.context;
                Bitmap bitmap = BookDataHolder.getCoverBitmap(book.coverKey);
                boolean showCover = book.showCover;
                // The serial flag goes in as the drawable's selected argument, which draws the
                // cover_serial badge.
                boolean serial = book.serial;
                BitmapDrawable drawable = null;
                book.downloadInfo = book.status.downloadInfo;
                boolean coverExists;
                if (book.coverPath != null && !book.coverPath.equals("")) {
                    coverExists = (new File(book.coverPath)).exists();
                } else {
                    coverExists = false;
                }

                book.showCover = showCover;
                // A title image is used only when showCover is set and the cover file exists;
                // otherwise a drawable is built from the cached bitmap when there is one.
                if (book.showCover && coverExists) {
                    drawable = new BookCoverDrawable(ctx, book.name, bitmap, book.coverPath, book.status, serial, book.selectState);
                }

                BitmapDrawable coverDrawable = drawable;
                if (drawable == null) {
                    if (bitmap != null) {
                        coverDrawable = new BookCoverDrawable(ctx, book.name, bitmap, book.status, serial, book.selectState);
                    } else {
                        coverDrawable = new BitmapDrawable(bitmap);
                    }
                }

                book.coverView.setImageDrawable(coverDrawable);
                // New listeners each bind capture this book, so a recycled cell reports the book
                // it now shows.
                itemView.setOnClickListener(new BookClickListener(this, book, itemView));
                itemView.setOnLongClickListener(new BookLongClickListener(this, book));
            }

            // Pads the last row with invisible items
            for (int column = books.size(); column < this.itemsPerRow && this.rowCount - 1 == position; column++) {
                BookItemView itemView = getItemViewAt(line, column);
                if (itemView != null) {
                    itemView.setVisibility(View.INVISIBLE);
                } else {
                    BookItemView placeholder = new BookItemView(this.context);
                    placeholder.setVisibility(View.INVISIBLE);
                    line.addView(placeholder, params);
                }
            }
        } else if (line != null && line.getChildCount() > 0) {
            line.removeAllViews();
        }

        // Rows past the data are filled with invisible items while the shelf has few rows
        if (this.rowCount <= this.maxRows && position > this.rowCount - 1) {
            for (int column = 0; column < this.itemsPerRow; ++column) {
                BookItemView placeholder = new BookItemView(this.context);
                placeholder.setVisibility(View.INVISIBLE);
                line.addView(placeholder, params);
            }
        }

        convertView.setTag(line);
        return convertView;
    }
}
