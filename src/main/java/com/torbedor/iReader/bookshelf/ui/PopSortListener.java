package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.PopMenuConfig;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

/**
 * Options menu item tapped (ids of PopMenuConfig.createMenu).
 */
final class PopSortListener implements SortListener {
    final ActivityBookShelf shelf;

    PopSortListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onSort(Object option) {
        switch (((SortOption) option).id) {
            case PopMenuConfig.MENU_SORT:
                ActivityBookShelf.showSortDialog(this.shelf);
                break;
            case PopMenuConfig.MENU_EDIT:
                ActivityBookShelf.toggleEditMode(this.shelf);
                break;
            case PopMenuConfig.MENU_LOCAL:
                ActivityBookShelf.openLocalBooks(this.shelf);
                break;
            case PopMenuConfig.MENU_SDCARD:
                ActivityBookShelf.loadShelfBooks(this.shelf, true);
                break;
            case PopMenuConfig.MENU_SETTING:
                ActivityBookShelf.openSettings(this.shelf);
                break;
            case PopMenuConfig.MENU_UPDATE:
                ActivityBookShelf.checkUpdateByUser(this.shelf);
                break;
            case PopMenuConfig.MENU_FEEDBACK:
                ActivityBookShelf.showFeedbackDialog(this.shelf);
                break;
            case PopMenuConfig.MENU_ABOUT:
                ActivityBookShelf.showAboutDialog(this.shelf);
                break;
            default:
                break;
        }
    }
}
