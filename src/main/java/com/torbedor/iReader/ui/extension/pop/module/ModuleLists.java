package com.torbedor.iReader.ui.extension.pop.module;

import java.util.ArrayList;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

/**
 * Module bars of the PDF screens: the annotation panel (1 brush/eraser, 2 colours, 3 thickness,
 * 4 delete all) and the chapter tabs (1 chapters, 2 bookmarks); the local book browser's bar (1 delete
 * the selected books, 3 back, 4 add them to the shelf).
 */
public final class ModuleLists {

	public static ArrayList<BookshelfItem> getAnnotationModules() {
		ArrayList<BookshelfItem> modules = new ArrayList<BookshelfItem>();
		modules.add(new BookshelfItem(1, AppContext.getString(R.string.module_brush), R.drawable.pdf_eraser));
		modules.add(new BookshelfItem(2, AppContext.getString(R.string.module_color), R.drawable.module_color));
		modules.add(new BookshelfItem(3, AppContext.getString(R.string.module_thickness), R.drawable.brush_annotation_size_3));
		modules.add(new BookshelfItem(4, AppContext.getString(R.string.module_delete_all), R.drawable.module_delete));
		return modules;
	}

	public static ArrayList<BookshelfItem> getLocalModules() {
		ArrayList<BookshelfItem> modules = new ArrayList<BookshelfItem>();
		modules.add(new BookshelfItem(1, AppContext.getString(R.string.public_remove), 0));
		modules.add(new BookshelfItem(3, AppContext.getString(R.string.local_back), 0));
		modules.add(new BookshelfItem(4, AppContext.getString(R.string.local_add_to_shelf), 0));
		return modules;
	}

	public static ArrayList<BookshelfItem> getChapterModules() {
		ArrayList<BookshelfItem> modules = new ArrayList<BookshelfItem>();
		modules.add(new BookshelfItem(1, AppContext.getString(R.string.read_chap), 0));
		modules.add(new BookshelfItem(2, AppContext.getString(R.string.read_mark), 0));
		return modules;
	}
}
