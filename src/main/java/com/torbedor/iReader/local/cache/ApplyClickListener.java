package com.torbedor.iReader.local.cache;

import android.os.Message;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

/**
 * The apply button of an image row: makes that image the only selected one (a second tap
 * unselects it) and sends 808 with its path ("" when unselected) and the button id.
 */
final class ApplyClickListener implements View.OnClickListener {

	final LocalFileAdapter adapter;
	final BookItem item;

	ApplyClickListener(LocalFileAdapter adapter, BookItem item) {

		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {

		boolean select = !item.selected;
		for (BookItem b : adapter.getData()) {

			b.selected = false;
		}
		item.selected = select;
		CompoundButton_EX button = (CompoundButton_EX) v;
		button.setChecked(select);
		button.setText(v.getResources().getString(select ? R.string.btn_apply_ed : R.string.btn_apply));

		Message msg = adapter.handler.obtainMessage();
		msg.what = 808;
		msg.obj = select ? item.getPath() : "";
		msg.arg2 = v.getId();
		adapter.handler.sendMessage(msg);
	}
}
