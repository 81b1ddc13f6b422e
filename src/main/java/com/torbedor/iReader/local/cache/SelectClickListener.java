package com.torbedor.iReader.local.cache;

import android.view.View;

import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

/**
 * The select button of a book row: marks or unmarks the book for the module bar's batch add and
 * delete.
 */
final class SelectClickListener implements View.OnClickListener {

	final BookItem item;

	SelectClickListener(BookItem item) {

		this.item = item;
	}

	@Override
	public final void onClick(View v) {

		item.selected = !item.selected;
		((CompoundButton_EX) v).setChecked(item.selected);
	}
}
