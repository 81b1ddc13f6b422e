package com.torbedor.iReader.PDF.ui;

import static com.torbedor.iReader.LooperWaits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.PdfRenderSettings;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.BookManager;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.SideLeft.PluginInfo;
import com.torbedor.iReader.core.PluginStatusManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
	private File pdfFile;
	private ActivityController<ActivityPDF> controller;

	@Before
	public void setUp() throws Exception {
		AppContext.init(RuntimeEnvironment.getApplication());
		// The plugin list is a process-wide singleton; each test has its own app folders.
		Field plugins = PluginStatusManager.class.getDeclaredField("instance");
		plugins.setAccessible(true);
		plugins.set(null, null);
		pdfFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.pdf");
		InputStream in = getClass().getResourceAsStream("/pdf/three.pdf");
		OutputStream out = new FileOutputStream(pdfFile);
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		out.close();
		in.close();
	}

	@After
	public void tearDown() {
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Installs the PDF plugin package through the plugin manager, as the plugin screen does. */
	private static void installPlugin() throws Exception {
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plugin_pdf.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("libiReader_pdf.so"));
		out.write(new byte[]{0x7f, 'E', 'L', 'F'});
		out.putNextEntry(new ZipEntry("version"));
		out.write("1.0\n".getBytes("UTF-8"));
		out.close();
		PluginInfo info = (PluginInfo) PluginStatusManager.getInstance().getPlugins().get("pdf");
		assertEquals(1, PluginManager.getInstance().installFromFile(zip.getPath(), info.name));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle(20);
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private ActivityPDF open(File file) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPDF.class);
		intent.putExtra("FilePath", file.getPath());
		controller = Robolectric.buildActivity(ActivityPDF.class, intent).setup();
		idle(50);
		return controller.get();
	}

	private static PdfPageView shownPage(ActivityPDF activity) {
		View view = activity.gallery.getSelectedView();
		return view instanceof PageView ? ((PageView) view).getPageView() : null;
	}

	private ActivityPDF openShown() throws Exception {
		installPlugin();
		assertTrue(Pdf.isPluginAvaliable());
		final ActivityPDF activity = open(pdfFile);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.gallery != null && shownPage(activity) != null && shownPage(activity).pageBitmap != null;
			}
		});
		return activity;
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(400);
	}

	private static void swipe(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
		idle(600);
	}

	/** Picks a reader menu option as a tap on its cell does. */
	private static void menuOption(ActivityPDF activity, int id) {
		activity.showMenuPop();
		idle(50);
		clickTagged(activity.menuWindow, id);
		idle(1000);
	}

	private static boolean clickTagged(View view, int id) {
		Object tag = view.getTag();
		if ((tag instanceof SortOption && ((SortOption) tag).id == id) || (tag instanceof BookshelfItem && ((BookshelfItem) tag).id == id)) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickTagged(((ViewGroup) view).getChildAt(i), id))
					return true;
			}
		}
		return false;
	}

	private static void clickWait(View view) throws Exception {
		Thread.sleep(310);
		view.performClick();
		idle(700);
	}

	/** At a limit the step is refused with the toast (a float step may land a hair short first). */
	private static void clickUntilToast(ActivityPDF activity, View button, int toast) throws Exception {
		ShadowToast.reset();
		for (int i = 0; i < 2 && ShadowToast.getTextOfLatestToast() == null; i++)
			clickWait(button);
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private PDFChapListActivity openList(ActivityPDF activity) {
		menuOption(activity, 2);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PDFChapListActivity.class, intent).setup().get();
	}

	private static void addMark(ActivityPDF activity, int page) {
		activity.gallery.setSelection(page);
		idle(600);
		activity.showMenuPop();
		idle(50);
		activity.menuWindow.findViewById(R.id.add_mark_id).performClick();
		idle(500);
	}

	@Test
	public void pluginGatesPdfAndEngineReadsTheFile() throws Exception {
		assertFalse(Pdf.isPluginAvaliable());
		installPlugin();
		assertTrue(Pdf.isPluginAvaliable());

		Pdf pdf = new Pdf(pdfFile, 3);
		assertEquals(3, pdf.getLastPageCount());
		Pdf.Size size = new Pdf.Size();
		pdf.getPageSize(0, size);
		assertEquals(612, size.width);
		assertEquals(792, size.height);
		pdf.getPageSize(1, size);
		assertEquals(595, size.width);
		pdf.getPageSize(2, size);
		assertEquals(300, size.width);
		assertEquals(400, size.height);
		assertTrue(Pdf.isPdfFileValid(pdfFile.getPath()));
	}

	@Test
	public void bookManagerAddsPdfWithCover() throws Exception {
		installPlugin();
		BookEntry entry = BookManager.addBookFromFile(pdfFile.getPath());
		assertTrue(BookManager.isBookExists(pdfFile.getPath()));
		assertTrue(new File(entry.getCoverPath()).isFile());
		assertTrue(new File(entry.getCoverPath()).length() > 0);
	}

	@Test
	public void opensAtFirstPageAndRendersIt() throws Exception {
		ActivityPDF activity = openShown();
		assertEquals(3, activity.pdf.getLastPageCount());
		assertEquals(3, activity.gallery.getCount());
		assertEquals(0, activity.gallery.getSelectedItemPosition());
		PdfPageView page = shownPage(activity);
		assertEquals(PageViewSize.getWidth(), page.pageBitmap.getWidth());
		assertEquals((int) (792f * PageViewSize.getWidth() / 612), page.pageBitmap.getHeight());
		assertEquals("1/3", activity.pageIndicator.getText().toString());
		assertTrue(new File(PathUtil.getCoverPath(pdfFile.getPath())).exists());
		// the shelf draws the cover its row names
		assertEquals(PathUtil.getCoverPath(pdfFile.getPath()), BookDao.getDao().findByPath(pdfFile.getPath()).coverPath);
	}

	@Test
	public void leavingThePdfStoresWhenItWasRead() throws Exception {
		com.torbedor.iReader.read.Book.BookInfo row = new com.torbedor.iReader.read.Book.BookInfo(pdfFile.getPath());
		row.readLastTime = 1;
		BookDao.getDao().save(row);
		openShown();
		controller.pause();
		assertTrue(BookDao.getDao().findByPath(pdfFile.getPath()).readLastTime > 1);
	}

	@Test
	public void tapRegionsAndSwipeTurnPages() throws Exception {
		ActivityPDF activity = openShown();
		PagesGallery gallery = activity.gallery;
		int w = PageViewSize.getWidth(), h = PageViewSize.getHeight();
		tap(gallery, w / 6f, h / 2f);
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(activity.getString(R.string.tip_already_first_page), ShadowToast.getTextOfLatestToast());

		tap(gallery, w * 5 / 6f, h / 2f);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("2/3", activity.pageIndicator.getText().toString());

		swipe(gallery, w * 0.8f, w * 0.1f, h / 2f);
		assertEquals(2, gallery.getSelectedItemPosition());
		swipe(gallery, w * 0.1f, w * 0.8f, h / 2f);
		assertEquals(1, gallery.getSelectedItemPosition());

		tap(gallery, w / 2f, h / 6f);
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void progressPopFollowsAndJumps() throws Exception {
		ActivityPDF activity = openShown();
		menuOption(activity, 3);
		PopPDFProgress pop = (PopPDFProgress) activity.currentPop;
		assertTrue(pop.isShowing());
		Field current = PopPDFProgress.class.getDeclaredField("current");
		current.setAccessible(true);
		activity.gallery.setSelection(2);
		idle(600);
		assertEquals(2, current.getInt(pop));
		ListView list = (ListView) pop.findViewById(R.id.pop_pdf_list);
		list.performItemClick(null, 1, 1);
		idle(600);
		assertEquals(1, activity.gallery.getSelectedItemPosition());
		assertEquals(1, current.getInt(pop));
	}

	@Test
	public void backClosesTheOpenMenuNotTheReader() throws Exception {
		ActivityPDF activity = openShown();
		activity.showMenuPop();
		idle(50);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
		assertFalse(activity.isFinishing());
		assertNull(activity.menuWindow);
	}

	@Test
	public void zoomButtonsStepAndStopAtLimitsDoubleTapResets() throws Exception {
		ActivityPDF activity = openShown();
		menuOption(activity, 6);
		PdfPageView page = shownPage(activity);
		View in = activity.currentPop.findViewById(R.id.pop_zoom_in);
		View out = activity.currentPop.findViewById(R.id.pop_zoom_out);
		assertEquals(1.0f, page.getCurrentZoom(), 0.01f);
		clickWait(in);
		assertEquals(1.5f, page.getCurrentZoom(), 0.01f);
		for (int i = 0; i < 4; i++)
			clickWait(in);
		assertEquals(3.5f, page.getCurrentZoom(), 0.01f);
		clickUntilToast(activity, in, R.string.tanks_tip_zoomout);
		assertEquals(3.5f, page.getCurrentZoom(), 0.01f);
		for (int i = 0; i < 5; i++)
			clickWait(out);
		assertEquals(1.0f, page.getCurrentZoom(), 0.01f);
		clickUntilToast(activity, out, R.string.tanks_tip_zoomin);
		assertEquals(1.0f, page.getCurrentZoom(), 0.01f);

		clickWait(in);
		assertEquals(1.5f, page.getCurrentZoom(), 0.01f);
		activity.currentPop.dismiss();
		idle(600);
		long t = SystemClock.uptimeMillis();
		float x = PageViewSize.getWidth() / 2f, y = PageViewSize.getHeight() / 2f;
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 140, MotionEvent.ACTION_UP, x, y, 0));
		idle(800);
		assertEquals(1.0f, page.getCurrentZoom(), 0.01f);
	}

	@Test
	public void bookmarkIsListedAndReturnsItsPage() throws Exception {
		ActivityPDF activity = openShown();
		addMark(activity, 2);
		assertEquals(activity.getString(R.string.toast_read_add_mark_success), ShadowToast.getTextOfLatestToast());
		addMark(activity, 2);
		assertEquals(activity.getString(R.string.toast_read_add_mark_fail), ShadowToast.getTextOfLatestToast());
		activity.gallery.setSelection(0);
		idle(600);

		PDFChapListActivity list = openList(activity);
		assertEquals(1, list.bookmarkAdapter.getCount());
		list.bookmarkListView.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(10010, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(2, result.getIntExtra("SelectedIndexName", -1));
		shadowOf(activity).receiveResult(list.getIntent(), 10010, result);
		idle(600);
		assertEquals(2, activity.gallery.getSelectedItemPosition());
	}

	@Test
	public void bookmarksDeleteOneAndAll() throws Exception {
		ActivityPDF activity = openShown();
		addMark(activity, 0);
		addMark(activity, 1);
		addMark(activity, 2);
		PDFChapListActivity list = openList(activity);
		assertEquals(3, list.bookmarkAdapter.getCount());
		chooseMarkMenu(list, 0, 0);
		assertEquals(2, list.bookmarkAdapter.getCount());
		chooseMarkMenu(list, 0, 1);
		assertEquals(0, list.bookmarkAdapter.getCount());
	}

	/** Presses the first (confirming) button of a message dialog. */
	private static void confirm(Dialog dialog) {
		firstButton(dialog.findViewById(R.id.confirm_group_btn)).performClick();
	}

	private static View firstButton(View view) {
		if (view instanceof CompoundButton_EX)
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = firstButton(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Long-presses a bookmark row and picks an entry of its menu (0 delete, 1 delete all). */
	private static void chooseMarkMenu(PDFChapListActivity list, int row, int entry) {
		list.bookmarkListView.getOnItemLongClickListener().onItemLongClick(list.bookmarkListView, null, row, row);
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dialog_content);
		ListView items = (ListView) content.getChildAt(content.getChildCount() - 1);
		items.performItemClick(null, entry, entry);
		idle(100);
	}

	@Test
	public void everyPageIsWholeOnScreenAndCounterReads() throws Exception {
		final ActivityPDF activity = openShown();
		for (int i = 0; i < 3; i++) {
			final int index = i;
			activity.gallery.setSelection(i);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shownPage(activity) != null && shownPage(activity).getPageNumber() == index && shownPage(activity).pageBitmap != null;
				}
			});
			PdfPageView page = shownPage(activity);
			RectF drawn = new RectF(0, 0, page.pageBitmap.getWidth(), page.pageBitmap.getHeight());
			page.computeDisplayMatrix().mapRect(drawn);
			assertTrue(drawn.top >= 0 && drawn.bottom <= activity.gallery.getHeight());
		}
		// Readable on the white page: contrast with white of at least 4.5.
		assertTrue(Color.luminance(activity.pageIndicator.getCurrentTextColor()) < 0.18f);
	}

	@Test
	public void thumbnailGridShowsPagesAndTapOpensOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Device.getRootPath(), 100000, 50000, 50000);
		ActivityPDF activity = openShown();
		PDFChapListActivity list = openList(activity);
		assertEquals(3, list.chapterListView.getAdapter().getCount());
		final BookEntry book = BookManager.getBookRecord(pdfFile.getPath());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int page = 0; page < 3; page++) {
					if (!new File(PathUtil.getThumbPath(book, page, 0)).isFile())
						return false;
				}
				return true;
			}
		});
		idle(600);
		View cell = list.chapterListView.getChildAt(2);
		tap(list.chapterListView, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
		assertEquals(10010, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		shadowOf(activity).receiveResult(list.getIntent(), 10010, result);
		idle(600);
		assertEquals(2, activity.gallery.getSelectedItemPosition());
	}

	@Test
	public void handAnnotationIsSavedDrawnAndDeleted() throws Exception {
		ActivityPDF activity = openShown();
		PdfPageView page = shownPage(activity);
		menuOption(activity, 8);
		AnnotationPanel panel = activity.editLayer;
		assertNotNull(panel);
		assertTrue(PdfRenderSettings.isCropEnabled());
		// each module's label shows whole under its icon: the text ends inside the bar
		for (int i = 0; i < 4; i++) {
			TextView module = (TextView) panel.moduleGroup.getChildAt(i);
			assertTrue(module.getTop() + module.getTotalPaddingTop() + module.getLayout().getHeight() <= panel.moduleGroup.getHeight());
		}

		int[] colors = activity.getResources().getIntArray(R.array.brush_colors);
		clickTagged(panel.moduleGroup, 2);
		idle(500);
		ColorPalette palette = (ColorPalette) panel.toolArea.getChildAt(0);
		palette.getChildAt(2).performClick();
		idle(500);
		assertEquals(colors[2], panel.drawView.penColor);
		clickTagged(panel.moduleGroup, 3);
		idle(500);
		((ThicknessPalette) panel.toolArea.getChildAt(0)).getChildAt(0).performClick();
		idle(500);
		assertEquals(DrawingView.strokeSizes[0], panel.drawView.strokeWidth, 0.01f);

		long t = SystemClock.uptimeMillis();
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 160, 0));
		activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 220, 0));
		panel.findViewById(R.id.panel_quit).performClick();
		idle(500);
		assertEquals(activity.getString(R.string.save_anno_success), ShadowToast.getTextOfLatestToast());
		assertNull(activity.editLayer);
		assertFalse(PdfRenderSettings.isCropEnabled());
		File png = new File(PathUtil.getPagePath(activity.book, 0, 3));
		assertTrue(png.isFile());
		assertEquals(colors[2], SettingsPrefs.getInstance().getInt("drawing_anno_pencolor", 0));
		assertNotNull(page.getPreviewBitmap());

		menuOption(activity, 8);
		panel = activity.editLayer;
		clickTagged(panel.moduleGroup, 4);
		idle(300);
		confirm(ShadowDialog.getLatestDialog());
		idle(500);
		assertFalse(png.exists());
		assertNull(activity.editLayer);
	}

	@Test
	public void notAPdfShowsFailureAndCloses() throws Exception {
		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "text.pdf");
		FileOutputStream out = new FileOutputStream(text);
		out.write("just some text".getBytes("UTF-8"));
		out.close();
		assertFalse(Pdf.isPdfFileValid(text.getPath()));
		ActivityPDF activity = open(text);
		assertEquals("open pdf file failed", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(activity.gallery);
	}
}
