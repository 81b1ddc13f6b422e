package com.torbedor.iReader.ui.extension.pop.gallery;

import java.util.ArrayList;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

/**
 * Modules of the shelf's edit bar: 1 remove the selected books, 3 select all / cancel all.
 */
public final class ModuleConfig {

	public static ArrayList<BookshelfItem> getModules() {
		ArrayList<BookshelfItem> modules = new ArrayList<BookshelfItem>();
		modules.add(new BookshelfItem(1, getModuleLabel(AppContext.getString(R.string.Classification_move), 0), 0));
		modules.add(new BookshelfItem(3, AppContext.getString(R.string.public_select_all), 0));
		return modules;
	}

	public static String getModuleLabel(String base, int count) {
		return base + "(" + count + ")";
	}
}
