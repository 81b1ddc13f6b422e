package com.torbedor.iReader.config;

import com.torbedor.iReader.bookshelf.SideLeft.SlideMenuItem;
import com.torbedor.iReader.core.StatisticsHelper;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Whether the side menu holds an entry still marked new (a corner icon not yet tapped).
 */
public final class NewFlagManager {
    private static boolean hasNew;

    private NewFlagManager() {
    }

    public static void load() {
        boolean found = false;
        Iterator groups = MenuItemManager.getInstance().getMenuItems().values().iterator();
        while (groups.hasNext()) {
            Iterator items = ((LinkedList) groups.next()).iterator();
            while (items.hasNext()) {
                SlideMenuItem item = (SlideMenuItem) items.next();
                if (item.cornerIconPath != null && item.cornerIconPath.length() > 0
                        && StatisticsHelper.getInstance().isEnabled(item.id)) {
                    found = true;
                }
            }
        }
        hasNew = found;
    }

    public static boolean hasNewIcon() {
        return hasNew;
    }
}
