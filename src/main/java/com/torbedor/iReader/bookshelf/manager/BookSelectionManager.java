/*
 * Keeps one process-wide map from book path to selection state, in insertion order. Only state 1
 * is stored, so getState gives 1 for a selected path and 2 for any other; the grid adapter turns
 * these into the cover overlay. Each setBookSelected call pushes the new selected count to
 * PopupManager.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.ui.extension.pop.gallery.PopupManager;

import java.util.LinkedHashMap;
import java.util.Set;

public final class BookSelectionManager {
    private static BookSelectionManager instance = null;
    private LinkedHashMap selectedBooks;

    private BookSelectionManager() {
        this.selectedBooks = new LinkedHashMap();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance.
     */
    public static BookSelectionManager getInstance() {
        BookSelectionManager manager;
        synchronized (BookSelectionManager.class) {
            if (instance == null) {
                manager = new BookSelectionManager();
                instance = manager;
                return manager;
            }
        }

        manager = instance;
        return manager;
    }

    public final synchronized void removeSelected(String path) {
        if (this.selectedBooks.containsKey(path)) {
            this.selectedBooks.remove(path);
        }

    }

    /**
     * Any state other than 1 only removes the path, so passing 2 deselects a book.
     */
    public final synchronized void setBookSelected(String path, Integer state) {
        if (this.selectedBooks.containsKey(path)) {
            this.selectedBooks.remove(path);
        }

        if (state.intValue() == 1) {
            this.selectedBooks.put(path, state);
        }
        PopupManager.getInstance().setSelectedCount(Integer.valueOf(this.selectedBooks.size()));

    }

    public final synchronized int getState(String path) {
        return !this.selectedBooks.containsKey(path) ? 2 : ((Integer) this.selectedBooks.get(path)).intValue();
    }

    public final synchronized void clearSelected() {
        if (this.selectedBooks != null) {
            this.selectedBooks.clear();
        }

    }

    public final int getSelectedCount() {
        return this.selectedBooks.size();
    }

    /**
     * Returns null when nothing is selected, otherwise the map's live key set in selection order.
     */
    public final Set getSelectedPaths() {
        return this.selectedBooks.isEmpty() ? null : this.selectedBooks.keySet();
    }

    public final synchronized int countSelected() {
        return this.selectedBooks.size();
    }
}
