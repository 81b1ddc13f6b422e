package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.CacheFile;
import com.torbedor.iReader.PDF.cache.OomRecovery;
import com.torbedor.iReader.PDF.cache.PageCacheManager;
import com.torbedor.iReader.PDF.cache.PdfBitmapLoader;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.dialog.MessageDialog;
import com.torbedor.iReader.ui.extension.pop.PopBright;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;
import com.torbedor.iReader.ui.extension.pop.PopZoom;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.pop.item.MenuItems;

/**
 * PDF reader. Opens the file of the "FilePath" extra, shows its pages in a gallery and offers the
 * read bar, chapter/bookmark list, progress, zoom and brightness pops and hand annotation.
 */
public class ActivityPDF extends ActivityBase {
	static final int REQUEST_CHAPTER = 1;

	boolean active;
	boolean destroyed;
	BookEntry book;
	Pdf pdf;
	PagesGallery gallery;
	PdfPageAdapter pageAdapter;
	BasePop currentPop;
	PopMenuSpecial menuWindow;
	PageIndicator pageIndicator;
	AnnotationPanel editLayer;
	private String filePath;
	private PdfThumbnailAdapter thumbAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.pdf_reader);
		filePath = getIntent().getStringExtra("FilePath");
		// The display size stands until the gallery is laid out and gives its own (PagesGallery.onSizeChanged).
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		PageViewSize.setWidth(metrics.widthPixels);
		PageViewSize.setHeight(metrics.heightPixels);
		PageViewSize.endZoom();
		PdfPageView.setActiveViewId(0);
		OomRecovery.INSTANCE.checkMemory();
		pageIndicator = (PageIndicator) findViewById(R.id.pdf_page_indicator);
		AnnotationBus.register(new EditEventCallback(this), new TouchEventCallback(this));
		active = true;
		applyBrightness();
		handler.post(new PdfOpenRunnable(this, filePath));
	}

	/**
	 * Opens the document; PdfOpenCallback builds the gallery or closes the reader.
	 */
	static final class PdfOpenRunnable implements Runnable {
		private final ActivityPDF activity;
		private final String path;

		PdfOpenRunnable(ActivityPDF activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void run() {
			PdfBitmapLoader.loadPdf(path, new PdfOpenCallback(activity));
		}
	}

	final BookEntry loadBook() {
		BookEntry entry = BookManager.getBookRecord(filePath);
		if (entry == null)
			entry = BookEntry.fromBookInfo(new BookInfo(filePath));
		return entry;
	}

	final void initGallery() {
		CacheFile meta = new CacheFile();
		meta.setPath(filePath);
		pageAdapter = new PdfPageAdapter(this, pdf, meta, book, new PageCacheManager());
		pageAdapter.controller = new PdfEventCallback(this);
		runOnUiThread(new LayoutGalleryRunnable(this));
		runOnUiThread(new GalleryReadyRunnable(this));
	}

	/**
	 * Joins the gallery to the indicator and the centre tap once it is laid out.
	 */
	static final class GalleryReadyRunnable implements Runnable {
		private final ActivityPDF activity;

		GalleryReadyRunnable(ActivityPDF activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.gallery != null) {
				activity.gallery.centerTapAction = new MenuRunnable(activity);
				activity.pageIndicator.gallery = activity.gallery;
				activity.pageIndicator.refresh();
			}
		}
	}

	static final class MenuRunnable implements Runnable {
		private final ActivityPDF activity;

		MenuRunnable(ActivityPDF activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.showMenuPop();
		}
	}

	final void closeReader() {
		active = false;
		finish();
	}

	/**
	 * Draws the selected page again with its saved annotation.
	 */
	final void refreshPage() {
		if (gallery == null)
			return;
		View view = gallery.getSelectedView();
		if (view instanceof PageView && ((PageView) view).getPageView() != null) {
			((PageView) view).getPageView().loadFileBitmap();
			((PageView) view).getPageView().invalidate();
		}
	}

	final void updateProgress() {
		pageIndicator.refresh();
	}

	final void goBack() {
		closeReader();
	}

	final void applyBrightness() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		float brightness = ReaderConfig.getInstance().getThemeSettings().brightness;
		params.screenBrightness = brightness < 0.03F ? 0.03F : brightness;
		getWindow().setAttributes(params);
	}

	final void enterFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	final void exitFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	final void onPopClosed() {
		currentPop = null;
	}

	final void onMenuClosed() {
		menuWindow = null;
	}

	final void restoreScreen() {
		if (PdfRenderSettings.isFullScreen())
			enterFullScreen();
		else
			exitFullScreen();
	}

	final void onProgressDismiss() {
		if (thumbAdapter != null) {
			thumbAdapter.release();
			thumbAdapter = null;
		}
		updateProgress();
	}

	final void onMenuExit() {
		closeReader();
	}

	final void onMenuChapter() {
		Intent intent = new Intent(this, PDFChapListActivity.class);
		intent.putExtra("FilePath", filePath);
		intent.putExtra("BookTitle", book.getTitle());
		intent.putExtra("PageCount", pdf.getLastPageCount());
		intent.putExtra("CurrentPage", gallery.getSelectedItemPosition());
		startActivityForResult(intent, REQUEST_CHAPTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10010 && data != null && gallery != null)
			new GoToPageCallback(this).onResult(data.getIntExtra("SelectedIndexName", 0));
	}

	private void showPop(BasePop pop) {
		dismissPops();
		currentPop = pop;
		pop.setActivity(this);
		pop.setParentView(rootView);
		pop.show();
	}

	private void dismissPops() {
		if (menuWindow != null)
			menuWindow.dismiss();
		if (currentPop != null)
			currentPop.dismiss();
	}

	private LayoutInflater inflater() {
		return LayoutInflater.from(this);
	}

	final void showProgressPop() {
		int page = gallery.getSelectedItemPosition();
		ThumbnailManager thumbnails = new ThumbnailManager(book, 1);
		thumbAdapter = new PdfThumbnailAdapter(this, pdf, thumbnails);
		thumbAdapter.setCurrentPage(page);
		thumbnails.startGenerating(pdf, new NoopEventCallback(this), page);
		PopPDFProgress pop = (PopPDFProgress) inflater().inflate(R.layout.pop_pdf_progress, null);
		pop.setPages(thumbAdapter, page);
		pop.listener = new ProgressSelectListener(this);
		pop.setOnDismissListener(new PopProgressDismissListener(this));
		showPop(pop);
	}

	/**
	 * A page picked in the progress pop is shown in the gallery.
	 */
	static final class ProgressSelectListener implements PopPDFProgress.OnPageSelectListener {
		private final ActivityPDF activity;

		ProgressSelectListener(ActivityPDF activity) {
			this.activity = activity;
		}

		@Override
		public void select(int page) {
			new GoToPageCallback(activity).onResult(page);
		}
	}

	final void showMenuPop() {
		if (menuWindow != null && menuWindow.isShowing())
			return;
		dismissPops();
		menuWindow = (PopMenuSpecial) inflater().inflate(R.layout.menu_head, null);
		menuWindow.setMenuItems(createMenuItems());
		menuWindow.setSortListener(new PopCommandListener(this));
		menuWindow.setOnSpecialClickListener(new ReadBarClickListener(this));
		menuWindow.setOnDismissListener(new PopMenuDismissListener(this));
		menuWindow.setActivity(this);
		menuWindow.initMenu();
		menuWindow.show();
	}

	/**
	 * Options of the reader menu, by the ids PopCommandListener handles.
	 */
	private MenuItems createMenuItems() {
		MenuItems items = new MenuItems();
		items.add(new SortOption(2, getString(R.string.read_chap), R.drawable.menu_item_icon));
		items.add(new SortOption(3, getString(R.string.pdf_menu_progress), R.drawable.menu_item_icon));
		items.add(new SortOption(6, getString(R.string.pdf_menu_zoom), R.drawable.menu_item_icon));
		items.add(new SortOption(7, getString(R.string.pdf_menu_bright), R.drawable.menu_item_icon));
		items.add(new SortOption(8, getString(R.string.pdf_menu_annotate), R.drawable.menu_item_icon));
		items.add(new SortOption(1, getString(R.string.pdf_menu_exit), R.drawable.menu_item_icon));
		return items;
	}

	final void showInfoPop() {
	}

	/**
	 * Zoom pop: its buttons step the selected page's zoom.
	 */
	final void showFontPop() {
		View view = gallery.getSelectedView();
		if (!(view instanceof PageView) || ((PageView) view).getPageView() == null)
			return;
		PopZoom pop = (PopZoom) inflater().inflate(R.layout.pop_zoom, null);
		ZoomClickListener listener = new ZoomClickListener(this, ((PageView) view).getPageView());
		pop.setOnZoomInListener(listener);
		pop.setOnZoomOutListener(listener);
		pop.setOnDismissListener(new PopDismissListener(this));
		showPop(pop);
	}

	/**
	 * Brightness pop with the page-flipping switch.
	 */
	final void showSettingPop() {
		PopBright pop = (PopBright) inflater().inflate(R.layout.pop_adjust_bright, null);
		pop.setBrightness((int) (ReaderConfig.getInstance().getThemeSettings().brightness * 100.0F));
		pop.setOnBrightnessChangeListener(new BrightSeekListener(this));
		pop.setOnSystemBrightnessListener(new PdfSwitchListener(this));
		pop.setOnDismissListener(new PopDismissListener(this));
		showPop(pop);
	}

	final void startAutoRead() {
	}

	/**
	 * Opens the hand-annotation panel over the selected page.
	 */
	final void beginAnnotation() {
		View view = gallery.getSelectedView();
		if (editLayer != null || !(view instanceof PageView) || ((PageView) view).getPageView() == null)
			return;
		dismissPops();
		PdfPageView page = ((PageView) view).getPageView();
		Point size = page.computeCanvasSize();
		editLayer = new AnnotationPanel(this, size);
		addContentView(editLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		editLayer.drawAnnotation(PathUtil.getPagePath(book, page.getPageNumber(), pdf.getLastPageCount()), page.buildPreviewMatrix(), size);
		AnnotationPanel.beginEdit();
	}

	final void postAnnotationEvent(AnnotationEvent event) {
		AnnotationBus.dispatchEvent(event);
	}

	/**
	 * The panel has saved (or deleted) the page's annotation file: the page shows it again.
	 */
	final void saveAnnotation(AnnotationEvent event) {
		runOnUiThread(new RefreshRunnable(this));
	}

	final void finishEdit() {
		PdfRenderSettings.setCropEnabled(false);
		if (editLayer != null) {
			((ViewGroup) editLayer.getParent()).removeView(editLayer);
			editLayer = null;
		}
	}

	final void dispatchKey(KeyEvent event) {
		super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (editLayer != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			MessageDialog dialog = new MessageDialog(this, (byte) 0);
			dialog.setMessageGravity(Gravity.CENTER);
			dialog.setMessage(getString(R.string.tanks_tip_save_draw_annotation));
			dialog.setButtons(R.array.alert_btn_d, new Boolean[]{true, false});
			dialog.setDialogTitle(getString(R.string.ask_tital));
			dialog.setOnButtonClickListener(new PdfEditDialogListener(this, dialog, event));
			return true;
		}
		if (editLayer != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		// Back released over the menu or a pop closes that instead of the reader.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& ((menuWindow != null && menuWindow.isShowing()) || (currentPop != null && currentPop.isShowing()))) {
			dismissPops();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Keeps the shown page as the book's read position for the next opening.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (book != null && gallery != null && pageAdapter != null) {
			book.getBookInfo().readPosition = String.valueOf(gallery.getSelectedItemPosition());
			book.setLastTime(System.currentTimeMillis());
			BookManager.saveOrUpdate(book);
		}
	}

	@Override
	protected void onDestroy() {
		active = false;
		destroyed = true;
		AnnotationBus.clear();
		PdfRenderSettings.setCropEnabled(false);
		if (pageAdapter != null) {
			gallery.setAdapter(new BlankPageAdapter(this, this));
			pageAdapter.release(true);
		}
		super.onDestroy();
	}
}
