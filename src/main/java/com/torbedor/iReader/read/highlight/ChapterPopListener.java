/*
 * Receives the chapter popup's tab switches and row clicks and acts on the owning controller's
 * fields. A tab change swaps in a new adapter over the book's own lists, a click records the
 * adapter and item for the later menu, and a delayed select closes the popup before reporting the
 * item.
 */
package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.ui.extension.pop.item.OnChapListListener;

import java.util.ArrayList;

final class ChapterPopListener implements OnChapListListener {

    final ChapterPopController owner;
    
    /**
     * The page given when the popup was built; passed to every select call.
     */
    private final int position;

    ChapterPopListener(ChapterPopController owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public final void onMenuTypeSelected(byte type) {
        // Types 1, 2 and 3 are chapters, bookmarks and annotations; other values change nothing.
        switch (type) {
            case 1: {
                // Recomputed on each switch so the marked chapter follows the current reading
                // position.
                LineRange range = this.owner.book.core.source.findRange(this.owner.book.core.getForwardState().state.getConfig(true));
                ChapterListAdapter chapterListAdapter = new ChapterListAdapter(AppContext.getContext(), this.owner.chapters, range);
                this.owner.popup.setAdapter(chapterListAdapter, this.owner.book.getBookInfo().type == 10);
                this.owner.popup.select(ChapterPopController.findChapterIndex(range, this.owner.chapters), this.position);
                break;
            }
            case 2: {
                // The book's list itself goes to the adapter, so removeItem on that adapter
                // changes the book's bookmarks.
                ArrayList marks = this.owner.book.getBookmarks();
                MarkListAdapter markListAdapter = new MarkListAdapter(AppContext.getContext(), marks);
                this.owner.popup.setAdapter(markListAdapter, this.owner.book.getBookInfo().type == 10);
                this.owner.popup.select(0, this.position);
                break;
            }
            case 3: {
                ArrayList highlights = this.owner.book.getAnnotations();
                HighlightListAdapter highlightListAdapter = new HighlightListAdapter(AppContext.getContext(), highlights);
                this.owner.popup.setAdapter(highlightListAdapter, this.owner.book.getBookInfo().type == 10);
                this.owner.popup.select(0, this.position);
                break;
            }
        }
    }

    @Override
    public final void onDelayedSelect(MenuAdapterBase adapter, byte type, int position) {
        this.owner.popup.dismiss();
        this.owner.currentItem = null;
        this.owner.adapter = null;
        this.owner.handler.postDelayed(new DelayedSelectTask(this, adapter, position, type), 300L);
    }

    @Override
    public final void onItemClick(MenuAdapterBase adapter, int position) {
        this.owner.adapter = adapter;
        this.owner.currentItem = adapter.getItem(position);
        if (this.owner.popListener != null) {
            this.owner.popListener.onShowMenu(adapter.getType());
        }
    }
    
}
