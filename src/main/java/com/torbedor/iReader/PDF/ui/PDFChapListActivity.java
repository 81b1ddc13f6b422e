package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.pop.module.ModuleLists;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;

import java.io.File;

/**
 * Contents of a PDF: a grid of page thumbnails (tab 1) and the file's bookmarks (tab 2). A picked
 * page goes back to the reader as result 10010 with "SelectedIndexName".
 */
public class PDFChapListActivity extends ActivityBase {
	ChapterActionListener chapterActionListener;
	BookmarkAdapter bookmarkAdapter;
	int selectedIndex;
	View listContainer;
	View emptyTipLayout;
	AdapterView bookmarkListView;
	AdapterView chapterListView;
	TextView titleView;
	TextView emptyTipText;
	ImageView emptyTipImage;
	AliquotLinearLayout_EX tabBar;
	private String bookTitle;
	private Pdf pdf;
	private ThumbnailManager thumbnails;

	static void onJumpRequested() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pdf_chaplist);
		Intent intent = getIntent();
		String path = intent.getStringExtra("FilePath");
		bookTitle = intent.getStringExtra("BookTitle");
		int pageCount = intent.getIntExtra("PageCount", 0);
		selectedIndex = intent.getIntExtra("CurrentPage", 0);

		listContainer = findViewById(R.id.pop_base);
		chapterListView = (AdapterView) findViewById(R.id.pdf_gridview_id);
		bookmarkListView = (AdapterView) findViewById(R.id.pdf_list_id);
		tabBar = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
		titleView = (TextView) findViewById(R.id.read_curr_book_type);
		emptyTipLayout = findViewById(R.id.list_scrooll);
		emptyTipText = (TextView) findViewById(R.id.list_null_show_content_id);
		emptyTipImage = (ImageView) findViewById(R.id.list_null_show_img_id);
		chapterActionListener = new ChapterActionHandler(this);

		try {
			pdf = new Pdf(new File(path), 3);
			BookEntry book = BookManager.getBookRecord(path);
			if (book == null)
				book = BookEntry.fromBookInfo(new BookInfo(path));
			thumbnails = new ThumbnailManager(book, 0);
			PdfThumbAdapter thumbAdapter = new PdfThumbAdapter(this, pdf, thumbnails, selectedIndex);
			thumbAdapter.setThumbWidth(((GridView) chapterListView).getRequestedColumnWidth());
			chapterListView.setAdapter(thumbAdapter);
			thumbnails.startGenerating(pdf, new EmptyCallback(this), selectedIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		chapterListView.setOnItemClickListener(new ChapListPageClickListener(this));

		bookmarkAdapter = new BookmarkAdapter(this, BookmarkDatabase.getInstance().queryByFile(bookTitle), pageCount);
		bookmarkListView.setAdapter(bookmarkAdapter);
		bookmarkListView.setOnItemClickListener(new BookmarkItemClickListener(this));
		bookmarkListView.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));

		ChapTabListener tabListener = new ChapTabListener(this);
		tabBar.setTextSize(AppContext.getResources().getDimension(R.dimen.public_font_small_size));
		tabBar.initModulesButton(ModuleLists.getChapterModules(), 0, false);
		tabBar.setListener_Module(tabListener);
		tabBar.goneButton(3);
		tabListener.onBookshelfItemChanged(ModuleLists.getChapterModules().get(0));
	}

	final void refreshBookmarks() {
		bookmarkAdapter.changeCursor(BookmarkDatabase.getInstance().queryByFile(bookTitle));
		if (bookmarkAdapter.getCount() == 0 && bookmarkListView.getVisibility() == View.VISIBLE) {
			emptyTipLayout.setVisibility(View.VISIBLE);
			bookmarkListView.setVisibility(View.GONE);
			emptyTipText.setText(R.string.tip_book_no_mark);
			emptyTipImage.setImageResource(R.drawable.no_bookmarks);
		}
	}

	@Override
	protected void onDestroy() {
		if (thumbnails != null)
			thumbnails.release();
		if (pdf != null)
			pdf.dispose();
		if (bookmarkAdapter != null)
			bookmarkAdapter.changeCursor(null);
		super.onDestroy();
	}
}
