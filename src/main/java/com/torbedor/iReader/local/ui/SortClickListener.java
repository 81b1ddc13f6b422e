package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

/**
 * Rows of the sort popup: row n reports sort type n + 1.
 */
final class SortClickListener implements DialogInterface.OnClickListener {

	final ActivityLocalBase activity;

	SortClickListener(ActivityLocalBase theActivity) {

		activity = theActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		new SortTypeListener(activity).onSort(new SortOption(which + 1, null, 0));
	}
}
