/*
 * Full-screen dialog that shows page thumbnails in a grid and bookmarks in a list, under a module
 * bar. initViews looks up the views. onCreate uses gridView and listView right after calling the
 * superclass, so the views must already be found by then, and it attaches the adapters and item
 * listeners. Grid taps select a page by position, while list taps and long presses select a stored
 * bookmark, and all three report through callback.
 */
package com.torbedor.iReader.PDF.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.base.FullScreenDialog;
import com.torbedor.iReader.ui.extension.pop.module.ModuleLists;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;
import com.torbedor.iReader.ui.extension.view.listener.BookshelfItemListener;

public final class ChapterDialog extends FullScreenDialog {

	@Override
	public final void initViews() {
		popBase = findViewById(R.id.pop_base);
		gridView = (GridView) findViewById(R.id.pdf_gridview_id);
		listView = (ListView) findViewById(R.id.pdf_list_id);
		moduleBar = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
		title = (TextView) findViewById(R.id.read_curr_book_type);
		title.setText(R.string.read_chap);
		// The bookmark list starts hidden, so the thumbnail grid is what the dialog shows first.
		listView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.list_null_show_content_id);
		emptyImage = (ImageView) findViewById(R.id.list_null_show_img_id);
		listScroll = (ScrollView) findViewById(R.id.list_scrooll);
	}

	protected ChapterDialog() {
		super(null);
	}

	/**
	 * Does nothing when no ThumbnailManager is attached.
	 */
	protected final void notifyActivityInteraction() {
		if (controller != null) {
			controller.notifyInteraction();
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		gridView.setAdapter(gridAdapter);
		moduleBar.setListener_Module(moduleListener);
		moduleBar.setTextSize(AppContext.getResources().getDimension(R.dimen.public_font_small_size));
		// The module bar is filled from the chapter module list with start index 0, and afterwards
		// button 3 is hidden.
		moduleBar.initModulesButton(ModuleLists.getChapterModules(),0,false);
		moduleBar.setListener_Module(moduleListener);
		moduleBar.goneButton(3);
		gridView.setOnItemClickListener(new ChapterItemClickListener(this));
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new ChapterCursorClickListener(this));
		listView.setOnItemLongClickListener(new ChapterItemLongClickListener(this));
	}

	/**
	 * Receives page and bookmark selections; the item listeners skip their work when it is null.
	 */
	ChapterActionListener callback;
	/**
	 * A cursor-backed adapter whose cursor the list listeners move to the tapped row before
	 * reading a bookmark.
	 */
	BookmarkAdapter listAdapter;
	private ThumbnailManager controller;
	
	private View popBase;
	private GridView gridView;
	private ListView listView;
	private AliquotLinearLayout_EX moduleBar;
	private TextView title;
	private TextView emptyText;
	private ImageView emptyImage;
	private ScrollView listScroll;

	private PdfThumbAdapter gridAdapter;
	private BookshelfItemListener moduleListener;
}
