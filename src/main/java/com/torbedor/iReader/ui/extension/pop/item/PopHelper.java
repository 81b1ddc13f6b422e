package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

/**
 * The HTML reader's menu: chapters, brightness, orientation, zoom, next chapter.
 */
public final class PopHelper {
	public static final int MENU_CHAPTER = 1;
	public static final int MENU_BRIGHT = 2;
	public static final int MENU_ORIENTATION = 3;
	public static final int MENU_ZOOM = 4;
	public static final int MENU_NEXT_CHAPTER = 5;

	public static int statusBarHeight;

	public static Object createMenuItems(Context context) {
		MenuItems items = new MenuItems();
		items.add(new SortOption(MENU_CHAPTER, context.getString(R.string.menu_chapter), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_BRIGHT, context.getString(R.string.menu_bright), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_ORIENTATION, context.getString(R.string.menu_orientation), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_ZOOM, context.getString(R.string.menu_zoom), R.drawable.menu_item_icon));
		items.add(new SortOption(MENU_NEXT_CHAPTER, context.getString(R.string.menu_next_chapter), R.drawable.menu_item_icon));
		return items;
	}
}
