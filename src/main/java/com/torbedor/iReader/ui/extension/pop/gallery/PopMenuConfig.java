package com.torbedor.iReader.ui.extension.pop.gallery;

import android.content.Context;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;

/**
 * The shelf's options menu and the values of its sort dialog.
 */
public final class PopMenuConfig {
	public static final int MENU_SORT = 1;
	public static final int MENU_EDIT = 2;
	public static final int MENU_LOCAL = 3;
	public static final int MENU_SDCARD = 4;
	public static final int MENU_SETTING = 5;
	public static final int MENU_UPDATE = 6;
	public static final int MENU_FEEDBACK = 7;
	public static final int MENU_ABOUT = 8;

	public static final Integer[] SORT_ITEMS = { 1, 2 };

	public static MenuItems createMenu(Context context) {
		MenuItems items = new MenuItems();
		items.add(new SortOption(MENU_SORT, context.getString(R.string.menu_sort), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_EDIT, context.getString(R.string.menu_edit), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_LOCAL, context.getString(R.string.menu_local), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_SDCARD, context.getString(R.string.menu_sdcard), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_SETTING, context.getString(R.string.menu_setting), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_UPDATE, context.getString(R.string.menu_update), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_FEEDBACK, context.getString(R.string.menu_feedback), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_ABOUT, context.getString(R.string.menu_about), R.drawable.menu_item_icon));
		return items;
	}
}
