package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.torbedor.iReader.bookshelf.SideLeft.ActivityPlugin;
import com.torbedor.iReader.bookshelf.SideLeft.PluginCallback;
import com.torbedor.iReader.bookshelf.SideLeft.SlideMenuItem;
import com.torbedor.iReader.config.MenuItemManager;

/**
 * Side menu item tapped: closes the menu, then opens the item's screen (ids of MenuItemManager).
 */
final class SideMenuCallback implements PluginCallback {
    final ActivityBookShelf shelf;

    SideMenuCallback(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onResult(SlideMenuItem item) {
        if (this.shelf.bookShelfView.isOpen()) {
            this.shelf.bookShelfView.close();
        }
        switch (item.id) {
            case MenuItemManager.ID_ONLINE:
                ActivityBookShelf.openOnline(this.shelf);
                break;
            case MenuItemManager.ID_LOCAL:
                ActivityBookShelf.openLocalBooks(this.shelf);
                break;
            case MenuItemManager.ID_PLUGIN:
                this.shelf.startActivity(new Intent(this.shelf, ActivityPlugin.class));
                break;
            case MenuItemManager.ID_SETTING:
                ActivityBookShelf.openSettings(this.shelf);
                break;
            case MenuItemManager.ID_SHARE:
                this.shelf.shareApp();
                break;
            case MenuItemManager.ID_FEEDBACK:
                ActivityBookShelf.showFeedbackDialog(this.shelf);
                break;
            case MenuItemManager.ID_UPDATE:
                ActivityBookShelf.checkUpdateByUser(this.shelf);
                break;
            case MenuItemManager.ID_ABOUT:
                ActivityBookShelf.showAboutDialog(this.shelf);
                break;
            default:
                break;
        }
    }
}
