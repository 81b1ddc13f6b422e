package com.torbedor.iReader.local.ui;

import android.app.Dialog;
import android.widget.GridView;

import com.torbedor.iReader.local.cache.LocalListAdapter;

/**
 * The letter index: a grid of section labels over the list.
 */
final class LetterPopup extends Dialog {

	private final LetterIndexAdapter adapter;

	LetterPopup(ActivityLocalBase activity, LocalListAdapter source) {

		super(activity);
		adapter = new LetterIndexAdapter(activity);
		adapter.setSourceAdapter(source);
		GridView grid = new GridView(activity);
		grid.setNumColumns(4);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new LetterClickListener(activity));
		setContentView(grid);
	}

	LetterIndexAdapter getAdapter() {

		return adapter;
	}
}
