package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.read.ui.ChmChapterAdapter;
import com.torbedor.iReader.ui.extension.pop.PopChapList_CHM;
import com.torbedor.iReader.ui.extension.pop.base.PopListListener;

import java.util.ArrayList;

/**
 * Drives the chapter popup list. Menu type 1 shows the table of contents and type 2 shows
 * bookmarks. scrollPosition is the row the bookmark list is moved to when it opens.
 */
final class ChapterMenuListener implements PopListListener {
    final ChapterPopController owner;
    private final int scrollPosition;

    ChapterMenuListener(ChapterPopController popController, int i) {
        this.owner = popController;
        this.scrollPosition = i;
    }

    @Override
    public final void onMenuTypeSelected(byte type) {
        // The flag passed to setListAdapter is true only when the book's type is 10. Every
        // other book type passes false.
        boolean typeMatches = true;
        switch (type) {
            case (byte) 1:
                ChmChapterAdapter chapterAdapter = new ChmChapterAdapter(AppContext.getContext(), this.owner.getTopLevelChapters(), null);
                if (this.owner.book.getBookInfo().type != 10) {
                    typeMatches = false;
                }
                this.owner.popup.setListAdapter(chapterAdapter, typeMatches);
                return;
            case (byte) 2:
                ((PopChapList_CHM) this.owner.popup).switchToMarks();
                ArrayList bookmarks = this.owner.book.getBookmarks();
                MarkListAdapter markListAdapter = new MarkListAdapter(AppContext.getContext(), bookmarks);
                if (this.owner.book.getBookInfo().type != 10) {
                    typeMatches = false;
                }
                this.owner.popup.setListAdapter(markListAdapter, typeMatches);
                // This runs after the adapter swap, so item 0 and scrollPosition apply to the
                // bookmark rows, not to the list shown before.
                this.owner.popup.selectItem(0, this.scrollPosition);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDelayedSelect(MenuAdapterBase menuAdapterBase, byte type, int i) {
        switch (type) {
            case (byte) 2:
                Bookmark bookmark = (Bookmark) menuAdapterBase.getItem(i);
                // The popup hides first. popListener is called 200 ms later on the owner's
                // handler, after this click handler has returned.
                this.owner.popup.hide();
                this.owner.handler.postDelayed(new ItemNotifyTask(this, bookmark, type), 200);
                return;
            default:
                ChmTocItem chmTocItem = (ChmTocItem) ((ChmChapterAdapter) menuAdapterBase).getItem(i);
                // An item with children opens or closes in place and the popup stays open. Only a
                // leaf item hides the popup and is reported.
                if (chmTocItem.hasChildren()) {
                    ArrayList arrayList;
                    int indexOf;
                    // Only items exactly one level deeper are inserted, and the scan of
                    // owner.chapters stops at the next item of the same or a higher level. Example: a level 1
                    // item at row 4 gets its level 2 children at rows 5, 6 and 7, in chapter
                    // order.
                    int i2 = chmTocItem.level + 1;
                    if (!chmTocItem.isExpanded()) {
                        // Expand: insert the direct children that follow this item
                        int i3 = 0;
                        indexOf = this.owner.chapters.indexOf(chmTocItem) + 1;
                        while (indexOf < this.owner.chapters.size()) {
                            ChmTocItem chmTocItem2 = (ChmTocItem) this.owner.chapters.get(indexOf);
                            if (chmTocItem2.level == i2) {
                                i3++;
                                // Inserted children always start collapsed, so their own children
                                // stay hidden until opened again.
                                chmTocItem2.setExpanded(false);
                                menuAdapterBase.items.add(i3 + i, chmTocItem2);
                            } else if (chmTocItem2.level <= chmTocItem.level) {
                                break;
                            }
                            indexOf++;
                        }
                    } else {
                        // Collapse: remove everything shown below until the next sibling or higher row
                        arrayList = new ArrayList();
                        // Removes every visible row after the item up to the next row of the same
                        // or a higher level, including deeper rows that were opened below it.
                        for (indexOf = i + 1; indexOf < menuAdapterBase.getCount(); indexOf++) {
                            ChmTocItem chmTocItem3 = (ChmTocItem) menuAdapterBase.getItem(indexOf);
                            if (chmTocItem3.level <= chmTocItem.level) {
                                break;
                            }
                            arrayList.add(chmTocItem3);
                        }
                        menuAdapterBase.items.removeAll(arrayList);
                    }
                    // The flag flips only after the list has changed, because the branches above
                    // read the old state.
                    chmTocItem.setExpanded(!chmTocItem.isExpanded());
                    this.owner.popup.refresh(false);
                    return;
                }
                this.owner.popup.hide();
                this.owner.handler.postDelayed(new MarkNotifyTask(this, chmTocItem, type), 200);
                return;
        }
    }

    @Override
    public final void onItemClick(MenuAdapterBase menuAdapterBase, int i) {
        // The adapter and the clicked item are stored on the owner before popListener is called,
        // so the listener can read them.
        this.owner.adapter = menuAdapterBase;
        this.owner.currentItem = menuAdapterBase.getItem(i);
        if (this.owner.popListener != null) {
            this.owner.popListener.onMenuTypeSelected(menuAdapterBase.getType());
        }
    }
}
