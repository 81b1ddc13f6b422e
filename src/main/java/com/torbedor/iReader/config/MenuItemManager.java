package com.torbedor.iReader.config;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.SideLeft.SlideMenuItem;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The entries of the shelf's side menu, in groups: a group of several is shown as a grid, a group
 * of one as a line.
 */
public final class MenuItemManager {
    public static final int ID_ONLINE = 1;
    public static final int ID_LOCAL = 2;
    public static final int ID_PLUGIN = 3;
    public static final int ID_SETTING = 4;
    public static final int ID_SHARE = 5;
    public static final int ID_FEEDBACK = 6;
    public static final int ID_UPDATE = 7;
    public static final int ID_ABOUT = 8;

    private static MenuItemManager instance;
    private LinkedHashMap menuItems;

    public static synchronized MenuItemManager getInstance() {
        if (instance == null) {
            instance = new MenuItemManager();
        }
        return instance;
    }

    private static SlideMenuItem item(int id, int title, int introduce, String icon) {
        return new SlideMenuItem(id, AppContext.getString(title), AppContext.getString(introduce),
                "/res/drawable/" + icon + ".png", "");
    }

    private static LinkedList group(SlideMenuItem... items) {
        LinkedList list = new LinkedList();
        for (SlideMenuItem item : items) {
            list.add(item);
        }
        return list;
    }

    public synchronized void refresh() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("main", group(item(ID_ONLINE, R.string.side_menu_online, R.string.side_menu_online_intro, "menu_item_icon"),
                item(ID_LOCAL, R.string.menu_local, R.string.side_menu_local_intro, "local_folder"),
                item(ID_PLUGIN, R.string.side_menu_plugin, R.string.side_menu_plugin_intro, "market_download"),
                item(ID_SETTING, R.string.menu_setting, R.string.side_menu_setting_intro, "style_select")));
        map.put("share", group(item(ID_SHARE, R.string.side_menu_share, R.string.side_menu_share_intro, "module_text")));
        map.put("feedback", group(item(ID_FEEDBACK, R.string.menu_feedback, R.string.side_menu_feedback_intro, "my_feedback")));
        map.put("update", group(item(ID_UPDATE, R.string.menu_update, R.string.side_menu_update_intro, "market_upgrade")));
        map.put("about", group(item(ID_ABOUT, R.string.menu_about, R.string.side_menu_about_intro, "icon")));
        menuItems = map;
    }

    public synchronized LinkedHashMap getMenuItems() {
        if (menuItems == null) {
            refresh();
        }
        return menuItems;
    }
}
