/*
 * Drives the reading screen's popup that lists chapters, bookmarks and annotations, and the menus
 * and note dialog opened from it. showChapterList or showChmChapterList stores the book and
 * chapter list, builds the popup on first use with a listener that switches tabs and reports
 * clicks, and selects the current chapter. A click stores the chosen adapter and item in adapter
 * and currentItem, and showMenu then opens the mark or note menu whose listeners act on them. The
 * static helpers take the controller explicitly and use that stored item, adapter and popup, so a
 * click must have set them first.
 */
package com.torbedor.iReader.read.highlight;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.db.DBAdapter;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Book.BookFactory;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.ui.ChmChapterAdapter;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.dialog.ListMenuDialog;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;
import com.torbedor.iReader.ui.extension.pop.PopChapList;
import com.torbedor.iReader.ui.extension.pop.PopChapList_CHM;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;
import com.torbedor.iReader.ui.extension.pop.item.OnChapterPopListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChapterPopController {
    PopChapList popup;

    OnChapterPopListener popListener;
    
    BookFactory book;

    /**
     * The list given to the last show call; getTopLevelChapters and the chapter tab read it.
     */
    ArrayList chapters;
 
    NoteEditDialog chapterDialog;
 
    Handler handler;

    /**
     * Item from the last row click, set together with adapter; onDelayedSelect clears both.
     */
    Object currentItem;

    MenuAdapterBase adapter;
    
    ListMenuDialog menuDialog;

    public ChapterPopController(Handler handler) {
        this.handler = handler;
    }

    /**
     * Edits the note of the clicked item, so currentItem must be an Annotation or the cast fails.
     * The listener set after show receives the controller and that annotation.
     */
    static void showNoteDialog(ChapterPopController controller, Activity activity) {
        Annotation annotation = (Annotation) controller.currentItem;
        controller.chapterDialog = new NoteEditDialog(activity, annotation.note);
        controller.chapterDialog.show();
        controller.chapterDialog.setListener(new BookSaveClickListener(controller, annotation));
    }

    /**
     * Returns the row of the first chapter whose start offset equals that of range, or 0 when
     * either argument is null or nothing matches; e.g. chapters starting at 0, 500 and 1200 with
     * range at 1200 give 2.
     */
    static int findChapterIndex(LineRange range, ArrayList chapters) {
        int index = 0;
        
        if (range == null || chapters == null) {
            return index;
        }
        
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            LineRange item = (LineRange)chapters.get(i);
            if (item.start.getOffset() == range.start.getOffset()) {
                index = i;
                break;
            }
        }
        
        return index;
    }

    /**
     * Keeps only level-0 entries, in their order; chapters must be set before this is called.
     */
    final ArrayList getTopLevelChapters() {
        ArrayList list = new ArrayList();
        Iterator it = this.chapters.iterator();
        while (it.hasNext()) {
            LineRange range = (LineRange)it.next();
            if (range.level == 0) {
                list.add(range);
            }
        }
        
        return list;
    }

    /**
     * Deletes the clicked bookmark or annotation from the database by id, removes it from the
     * clicked adapter and refreshes the popup. Message 350 goes to the handler only for
     * annotations.
     */
    static void deleteCurrentItem(ChapterPopController controller) {
        if (controller.currentItem instanceof Bookmark) {
            Bookmark bookmark = (Bookmark) controller.currentItem;
            DBAdapter.getInstance().deleteBookmark(bookmark.id);
        } else if (controller.currentItem instanceof Annotation) {
            Annotation annotation = (Annotation) controller.currentItem;
            DBAdapter.getInstance().deleteAnnotation(annotation.id);
            controller.handler.sendEmptyMessage(350);
        }
        controller.adapter.removeItem(controller.currentItem);
        controller.popup.refresh(controller.book.getBookInfo().type == 10);
    }

    /**
     * Which kind is cleared follows the type of the clicked item: its database rows and the book's
     * in-memory list are both emptied, then the adapter drops its own reference.
     */
    static void clearAllItems(ChapterPopController controller) {
        if (controller.currentItem instanceof Bookmark) {
            DBAdapter.getInstance().deleteAllBookmarks();
            controller.book.getBookmarks().clear();
        } else if (controller.currentItem instanceof Annotation) {
            DBAdapter.getInstance().deleteAllAnnotations();
            controller.book.getAnnotations().clear();
            controller.handler.sendEmptyMessage(350);
        }
        controller.adapter.clear();
        controller.popup.refresh(controller.book.getBookInfo().type == 10);
    }

    public final BasePop getPopup() {
        return this.popup;
    }

    /**
     * Item id 2 opens the bookmark menu and 3 the note menu, matching the adapter types reported
     * on click; any other id does nothing.
     */
    public final void showMenu(Activity activity, byte itemId) {
        switch (itemId) {
            case 2:
                this.menuDialog = new ListMenuDialog(activity);
                this.menuDialog.setItems(R.array.read_mark_item, MenuItems.MARK_MENU, AppContext.getString(R.string.alert_contentMenu_title));
                this.menuDialog.setOnMenuItemClickListener(new MarkMenuListener(this));
                break;
            case 3:
                this.menuDialog = new ListMenuDialog(activity);
                this.menuDialog.setItems(R.array.read_note_item, MenuItems.NOTE_MENU, AppContext.getString(R.string.alert_contentMenu_title));
                this.menuDialog.setOnMenuItemClickListener(new ActivityMenuListener(this, activity));
                break;
        }
    }

    /**
     * Rebuilds the list only when the popup is absent, hidden, or on tab 1, so an open bookmark or
     * note tab is not replaced.
     */
    public final void refreshChapterList(BookFactory book, ArrayList chapters, int curPage) {
        if (this.popup == null || !this.popup.isShowing() || this.popup.getCurrentTab() == 1) {
            showChapterList(book, chapters, curPage);
        }
    }
    
    public final void showChmChapterList(BookFactory book, ArrayList chapters, int curPage, ChmTocItem chmTocItem) {
        this.book = book;
        this.chapters = chapters;
        // Reads this.chapters, which must be assigned just above.
        ArrayList chapterList = getTopLevelChapters();
        ChmChapterAdapter adapter = new ChmChapterAdapter(AppContext.getContext(), chapterList, chmTocItem);
        if (this.popup == null) {
            LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PopChapList popChapList = (PopChapList_CHM) inflater.inflate(R.layout.pop_read_chap_list_chm, null);
            popup = popChapList;
            popChapList.setRootView(AppContext.getRootView());
            popChapList.setListener(new ChapterMenuListener(this, curPage));
        }
        popup.reset();
        popup.setAdapter(adapter, book.getBookInfo().type == 10);
        PopChapList popChapList = popup;
        // select the last chapter entry at or before the item matching the current one, by its
        // row in the top-level list
        int i = 0;
        if (chmTocItem != null && chapters != null) {
            int size = chapters.size();
            String path = chmTocItem.getUrl();
            int lastChapterIndex = 0;
            int chapterRows = 0;
            for (int j = 0; j < size; j++) {
                ChmTocItem item = (ChmTocItem) chapters.get(j);
                // isChapter() is the level-0 test getTopLevelChapters() lists by
                if (item.isChapter()) {
                    lastChapterIndex = chapterRows++;
                }
                // E.g. entries 0 and 3 are chapters and entry 5 matches the path: entry 3, the
                // second row, is selected. With no match, 0.
                if (item.getUrl() != null && item.getUrl().equals(path)) {
                    i = lastChapterIndex;
                    break;
                }
            }
        }
        popChapList.select(i, curPage);

        // Only a hidden popup is shown; an open one stays up with the new adapter.
        if (popup.isShowing() == false) {
            popup.show();
        }
    }
    
    public final void setPopListener(OnChapterPopListener listener) {
        this.popListener = listener;
    }

    /**
     * The current chapter is the range that source.findRange returns for the forward state's
     * config; it both marks the row in the adapter and picks the selected row.
     */
    public final void showChapterList(BookFactory book, ArrayList chapters, int curPage) {
        this.book = book;
        this.chapters = chapters;
        int chapterIndex = 0;
        LineRange range = this.book.core.source.findRange(this.book.core.getForwardState().state.getConfig(true));
        ChapterListAdapter adapter = new ChapterListAdapter(AppContext.getContext(), this.chapters, range);
        // The popup and its listener are made once and reused, so the listener's page stays the
        // curPage of this first call.
        if (this.popup == null) {
            LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PopChapList popChapList = (PopChapList) inflater.inflate(R.layout.pop_read_chap_list, null);
            this.popup = popChapList;
            popChapList.setRootView(AppContext.getRootView());
            popChapList.setListener(new ChapterPopListener(this, curPage));
        }

        this.popup.setAdapter(adapter, book.getBookInfo().type == 10);
        PopChapList popChapList = this.popup;
        chapterIndex = findChapterIndex(range, this.chapters);
        popChapList.select(chapterIndex, curPage);
        if (this.popup.isShowing() == false) {
            this.popup.show();
        }
    }
}
