package com.torbedor.iReader.local.cache;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

/**
 * Row views: label rows for type -1, otherwise icon, name and, for images, the apply button that
 * reports the chosen image with 808; for books, the select button that marks it for the batch tasks.
 */
public final class LocalFileAdapter extends LocalListAdapter {

	private final LayoutInflater inflater;

	public LocalFileAdapter(Context context, Handler handler) {

		super(context, handler);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		return data.get(position).type == -1 ? 0 : 1;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		BookItem item = data.get(position);
		if (item.type == -1) {

			if (v == null) {

				v = inflater.inflate(R.layout.file_browser_label_layout, parent, false);
			}
			((TextView) v.findViewById(R.id.file_list_label_text)).setText(item.name);
			v.setTag(item);
			return v;
		}

		if (v == null) {

			v = inflater.inflate(R.layout.file_browser_item, parent, false);
		}
		LocalIconImageView icon = (LocalIconImageView) v.findViewById(R.id.file_item_icon);
		TextView name = (TextView) v.findViewById(R.id.file_item_name);
		CompoundButton_EX apply = (CompoundButton_EX) v.findViewById(R.id.file_item_apply);

		icon.clearImage();
		if (item.isDirectory()) {

			icon.setImageResource(R.drawable.local_folder);
			name.setText(item.name);
		} else {

			icon.setImageResource(R.drawable.local_file);
			name.setText(item.name + "." + item.extension);
		}

		if (item.type == 6) {

			icon.setImagePath(item.getPath());
			apply.setVisibility(View.VISIBLE);
			apply.setChecked(item.selected);
			apply.setText(context.getResources().getString(item.selected ? R.string.btn_apply_ed : R.string.btn_apply));
			apply.setOnClickListener(new ApplyClickListener(this, item));
		} else if (item.isFile()) {

			apply.setVisibility(View.VISIBLE);
			apply.setChecked(item.selected);
			apply.setText(context.getResources().getString(R.string.local_select));
			apply.setOnClickListener(new SelectClickListener(item));
		} else {

			apply.setVisibility(View.GONE);
		}
		v.setTag(item);
		return v;
	}
}
