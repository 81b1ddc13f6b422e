package com.torbedor.iReader.local.cache;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.torbedor.iReader.bookshelf.item.BookItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the local browser: the files of one folder (or of a scan), with type -1 rows for the
 * parent entry and the section labels. goBack and enterDirectory ask the owner's handler (800,
 * 801) to go to the parent folder or back to the browsed folder.
 */
public abstract class LocalListAdapter extends BaseAdapter {

	protected final Context context;
	protected final Handler handler;
	protected ArrayList<BookItem> data = new ArrayList<BookItem>();
	String currentPath;

	public LocalListAdapter(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
	}

	public final ArrayList<BookItem> getData() {

		return data;
	}

	public final void setData(ArrayList<BookItem> list, String path) {

		data = list == null ? new ArrayList<BookItem>() : list;
		currentPath = path;
		notifyDataSetChanged();
	}

	/**
	 * The type -1 row the item sits under, or the item itself when it is one.
	 */
	public final BookItem getSectionItem(BookItem item) {

		for (int i = data.indexOf(item); i >= 0; i--) {

			if (data.get(i).type == -1) {

				return data.get(i);
			}
		}
		return null;
	}

	public final void renameItem(BookItem item, String newPath) {

		item.setFile(new File(newPath));
		notifyDataSetChanged();
	}

	public final String getCurrentPath() {

		return currentPath;
	}

	public final void goBack() {

		handler.sendEmptyMessage(800);
	}

	public final void enterDirectory() {

		handler.sendEmptyMessage(801);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
}
