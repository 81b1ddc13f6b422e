package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import com.torbedor.iReader.bookshelf.manager.BookshelfItem;

/**
 * Module bar of plain buttons (the PDF annotation panel).
 */
public class AliquotGroupLinearLayout_EX extends AliquotLinearLayout_EX {

	public AliquotGroupLinearLayout_EX(Context context) {
		super(context);
	}

	public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModulesButton(List<BookshelfItem> modules, int backgroundRes) {
		this.initModulesButton(modules, backgroundRes, true);
	}
}
