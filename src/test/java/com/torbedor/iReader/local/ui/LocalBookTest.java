package com.torbedor.iReader.local.ui;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.task.FileScanTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.FileScanPopup;
import com.torbedor.iReader.ui.extension.pop.PathTreePopup;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {

	private File books;

	private static File write(File dir, String name, int size, long modified) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		f.setLastModified(modified);
		return f;
	}

	@Before
	public void makeTree() throws Exception {
		books = new File(Environment.getExternalStorageDirectory(), "iReader/books");
		new File(books, "zeta").mkdirs();
		write(books, "beta.txt", 30, 3000000L);
		write(books, "alpha.epub", 10, 1000000L);
		write(books, "gamma.pdf", 20, 2000000L);
		write(books, "page.html", 40, 4000000L);
		write(books, "notes.doc", 5, 5000000L);
	}

	private ActivityLocalBook start() throws Exception {
		final ActivityLocalBook a = Robolectric.buildActivity(ActivityLocalBook.class).setup().get();
		waitLoaded(a);
		return a;
	}

	private static void waitLoaded(final ActivityLocalBase a) throws Exception {
		waitFor("list", new Callable<Boolean>() {
			public Boolean call() {
				return a.books != null && a.task != null && isDone(a);
			}
		});
	}

	private static boolean isDone(ActivityLocalBase a) {
		return a.adapter.getCount() > 0;
	}

	private static List<String> names(ActivityLocalBase a) {
		List<String> out = new ArrayList<String>();
		for (BookItem item : a.adapter.getData()) {
			out.add(item.type == -1 || item.isDirectory() ? item.name : item.name + "." + item.extension);
		}
		return out;
	}

	private static int indexOf(ActivityLocalBase a, String name) {
		return names(a).indexOf(name);
	}

	private static void tap(ActivityLocalBase a, String name) {
		int pos = indexOf(a, name);
		assertTrue(name, pos >= 0);
		a.listView.performItemClick(null, pos, pos);
	}

	private static void longTap(ActivityLocalBase a, String name) {
		int pos = indexOf(a, name);
		a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void reload(final ActivityLocalBase a, final String folderName) throws Exception {
		waitFor("folder " + folderName, 4000, new Callable<Boolean>() {
			public Boolean call() {
				String shown = a.adapter.getCurrentPath();
				return shown != null && shown.endsWith(folderName + "/");
			}
		});
	}

	@Test
	public void listsSortsAndJumpsByLetter() throws Exception {
		ActivityLocalBook a = start();
		assertEquals(new File(books.getPath()).getAbsolutePath() + "/", a.coverPath);
		assertEquals(Arrays.asList("..", "文件夹", "zeta", "A", "alpha.epub", "B", "beta.txt", "G", "gamma.pdf",
				"P", "page.html"), names(a));

		// sort 2 (newest first) and 3 (by size), kept in "fileSortType"; folders stay first
		new SortTypeListener(a).onSort(new SortOption(2, null, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(Arrays.asList("..", "zeta", "page.html", "beta.txt", "gamma.pdf", "alpha.epub"), names(a));
		assertEquals(2, SettingsPrefs.getInstance().getInt("fileSortType", 1));
		a.sortButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(Arrays.asList("..", "zeta", "alpha.epub", "gamma.pdf", "beta.txt", "page.html"), names(a));
		assertEquals(3, SettingsPrefs.getInstance().getInt("fileSortType", 1));
		new SortTypeListener(a).onSort(new SortOption(1, null, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		// letter index: the label band opens it, a letter jumps to its section
		a.onHeaderClick();
		assertNotNull(a.letterPopup);
		LetterIndexAdapter letters = a.letterPopup.getAdapter();
		assertEquals(indexOf(a, "G"), letters.getPositionOf("G"));
		assertEquals(-1, letters.getPositionOf("Q"));
		new LetterClickListener(a).onItemClick(null, null, 7, 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.letterPopup);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void topButtonLabelsStayOnOneLine() throws Exception {
		ActivityLocalBook a = start();
		assertEquals(1, ((android.widget.Button) a.cancelButton).getLineCount());
		assertEquals(1, ((android.widget.Button) a.findViewById(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.id.file_browser_scan)).getLineCount());
	}

	@Test
	public void foldersTreeAndUp() throws Exception {
		ActivityLocalBook a = start();
		write(new File(books, "zeta"), "inner.txt", 3, 1000L);
		tap(a, "zeta");
		reload(a, "zeta");
		assertTrue(names(a).contains("inner.txt"));
		tap(a, "..");
		reload(a, "books");

		// the path tree lists the folder and its parents; picking the parent opens it
		a.pathAnchor.performClick();
		PathTreePopup tree = (PathTreePopup) shadowOf(a.getApplication()).getLatestPopupWindow();
		assertNotNull(tree);
		tree.onItemClick(null, null, 1, 1);
		reload(a, "iReader");
		assertTrue(names(a).contains("books"));
	}

	@Test
	public void tapOpensTheReaderOfTheType() throws Exception {
		ActivityLocalBook a = start();
		tap(a, "beta.txt");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("FilePath").endsWith("books/beta.txt"));
		tap(a, "alpha.epub");
		assertEquals(Activity_BookBrowser_TXT.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a, "page.html");
		assertEquals(Activity_BookBrowser_HTML.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// PDF without the plugin: the prompt, no reader
		tap(a, "gamma.pdf");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(ShadowDialog.getLatestDialog());
		// with the plugin installed the PDF reader opens
		write(new File(PathUtil.getThumbDir()).getParentFile(), "libiReader_pdf.so", 4, 1000L);
		tap(a, "gamma.pdf");
		assertEquals(ActivityPDF.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookMenuAddsDeletesRenames() throws Exception {
		ActivityLocalBook a = start();
		String beta = new File(books, "beta.txt").getAbsolutePath();
		longTap(a, "beta.txt");
		MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
		menu.onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		BookInfo row = BookDao.getInstance().findByPath(beta);
		assertNotNull(row);
		assertEquals("beta", row.name);

		// an EPUB gets its cover image as the row's cover
		String alpha = new File(books, "alpha.epub").getAbsolutePath();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(alpha));
		zip.putNextEntry(new java.util.zip.ZipEntry("cover.png"));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
		zip.closeEntry();
		zip.close();
		longTap(a, "alpha.epub");
		((MenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		BookInfo epub = BookDao.getInstance().findByPath(alpha);
		assertEquals(PathUtil.getTargetPath(alpha), epub.coverPath);
		assertTrue(new File(epub.coverPath).length() > 0);

		// rename: empty and taken names are refused
		write(books, "taken.txt", 1, 1000L);
		longTap(a, "beta.txt");
		((MenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 2, 2);
		InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
		input.setInputText(" ");
		new LocalBookRenameListener(a, input).onTextAction(null, null, 0, Boolean.TRUE);
		assertEquals(a.getString(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.string.tip_input_null), ShadowToast.getTextOfLatestToast());
		input.setInputText("taken");
		new LocalBookRenameListener(a, input).onTextAction(null, null, 0, Boolean.TRUE);
		assertEquals(a.getString(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.string.tip_local_file_rename_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(beta).exists());
		input.setInputText("omega");
		new LocalBookRenameListener(a, input).onTextAction(null, null, 0, Boolean.TRUE);
		String omega = new File(books, "omega.txt").getAbsolutePath();
		assertTrue(new File(omega).exists());
		assertFalse(new File(beta).exists());
		assertTrue(names(a).contains("omega.txt"));
		assertNotNull(BookDao.getInstance().findByPath(omega));

		// delete: confirm removes the file, the row and the list entry
		longTap(a, "omega.txt");
		((MenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(omega).exists());
		assertNull(BookDao.getInstance().findByPath(omega));
		assertFalse(names(a).contains("omega.txt"));
		// and it stays out when the list is sorted again
		new SortTypeListener(a).onSort(new SortOption(2, null, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(names(a).contains("omega.txt"));
	}

	@Test
	public void addingABookAgainKeepsItsReadingPlace() throws Exception {
		ActivityLocalBook a = start();
		String beta = new File(books, "beta.txt").getAbsolutePath();
		BookInfo row = new BookInfo(beta);
		row.readPosition = "1234";
		BookDao.getInstance().save(row);
		longTap(a, "beta.txt");
		((MenuDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1234", BookDao.getInstance().findByPath(beta).readPosition);
	}

	@Test
	public void setsDefaultFoldersForBooksAndImages() throws Exception {
		ActivityLocalBook a = start();
		longTap(a, "zeta");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(books, "zeta").getAbsolutePath() + "/", PathUtil.getDefaultPath());

		File pics = new File(Environment.getExternalStorageDirectory(), "pics");
		new File(pics, "album").mkdirs();
		SettingsPrefs.getInstance().putString("LastlocalCoverPath", pics.getAbsolutePath());
		ActivityLocalImage img = Robolectric.buildActivity(ActivityLocalImage.class).setup().get();
		waitLoaded(img);
		longTap(img, "album");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(pics, "album").getAbsolutePath() + "/", PathUtil.getImageDir());
	}

	@Test
	public void fullScanFilterAndWatcher() throws Exception {
		final ActivityLocalBook a = start();
		File other = new File(Environment.getExternalStorageDirectory(), "other/deep");
		write(other, "far.umd", 3, 1000L);
		write(new File(books, "zeta"), "near.chm", 3, 1000L);
		write(new File(PathUtil.getCacheDir()), "beta.epub_6d794027.txt", 3, 1000L);
		a.pathButton.performClick();
		waitFor("full scan", new Callable<Boolean>() {
			public Boolean call() {
				return names(a).contains("far.umd");
			}
		});
		assertTrue(names(a).containsAll(Arrays.asList("near.chm", "alpha.epub", "beta.txt", "gamma.pdf", "page.html")));
		assertFalse(names(a).contains("notes.doc"));
		assertFalse(names(a).contains("beta.epub_6d794027.txt"));
		assertFalse(names(a).contains("zeta"));

		// back returns to the folder; a scan cancelled by back does not come back over it
		a.backButton.performClick();
		reload(a, "books");
		assertTrue(names(a).contains("zeta"));
		a.pathButton.performClick();
		a.backButton.performClick();
		reload(a, "books");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(names(a).contains("zeta"));
		assertFalse(names(a).contains("far.umd"));

		// the type filter limits the list to the chosen type
		a.scanAnchor.performClick();
		FileScanPopup types = (FileScanPopup) shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) types.getContentView().findViewById(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.id.file_checked_list);
		list.performItemClick(null, 5, 5);
		waitFor("filter", new Callable<Boolean>() {
			public Boolean call() {
				return !names(a).contains("beta.txt") && names(a).contains("gamma.pdf");
			}
		});
		assertEquals(Arrays.asList("..", "文件夹", "zeta", "G", "gamma.pdf"), names(a));

		// the watcher marks a folder made while the screen is open; the path tree then reloads
		new File(books, "fresh").mkdirs();
		Field f = FileScanTask.class.getDeclaredField("watcher");
		f.setAccessible(true);
		((android.os.FileObserver) f.get(a.task)).onEvent(0x40000100, "fresh");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.pendingRefresh);
		a.pathAnchor.performClick();
		((PathTreePopup) shadowOf(a.getApplication()).getLatestPopupWindow()).onItemClick(null, null, 0, 0);
		waitFor("refresh", new Callable<Boolean>() {
			public Boolean call() {
				return names(a).contains("fresh");
			}
		});
		assertFalse(a.pendingRefresh);
	}

	@Test
	public void batchAddAndDelete() throws Exception {
		final ActivityLocalBook a = start();
		final String alpha = new File(books, "alpha.epub").getAbsolutePath();
		final String beta = new File(books, "beta.txt").getAbsolutePath();
		final String gamma = new File(books, "gamma.pdf").getAbsolutePath();
		clickApply(a, "alpha.epub");
		clickApply(a, "beta.txt");
		clickApply(a, "gamma.pdf");
		tapModule(a, 4);
		waitFor("added", new Callable<Boolean>() {
			public Boolean call() {
				return "3 book(s) added to the shelf".equals(ShadowToast.getTextOfLatestToast()) && a.dialog == null;
			}
		});
		assertNotNull(BookDao.getInstance().findByPath(beta));
		assertNotNull(BookDao.getInstance().findByPath(gamma));
		tapModule(a, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return !names(a).contains("beta.txt") && !names(a).contains("alpha.epub") && !names(a).contains("gamma.pdf");
			}
		});
		assertFalse(new File(alpha).exists());
		assertFalse(new File(beta).exists());
		assertNull(BookDao.getInstance().findByPath(beta));
		assertNull(BookDao.getInstance().findByPath(gamma));
		assertTrue(names(a).contains("page.html"));
	}

	@Test
	public void imagePickerSetsBackgroundForOneBookOrAll() throws Exception {
		start();
		File pics = new File(Environment.getExternalStorageDirectory(), "pics");
		pics.mkdirs();
		File png = new File(pics, "sky.png");
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SettingsPrefs.getInstance().putString("LastlocalCoverPath", pics.getAbsolutePath());
		String beta = new File(books, "beta.txt").getAbsolutePath();
		BookDao.getInstance().save(new BookInfo(beta));

		Intent intent = new Intent().putExtra("BookPath", beta);
		ActivityLocalImage img = Robolectric.buildActivity(ActivityLocalImage.class, intent).setup().get();
		waitLoaded(img);
		clickApply(img, "sky.png");
		assertEquals(png.getAbsolutePath(), BookDao.getInstance().queryBook(beta).bgImagePath);

		ActivityLocalImage all = Robolectric.buildActivity(ActivityLocalImage.class).setup().get();
		waitLoaded(all);
		clickApply(all, "sky.png");
		assertTrue(new File(PathUtil.getThemeDir() + "user_Reader_theme_bg").exists());
	}

	private static void tapModule(ActivityLocalBook a, int id) {
		ViewGroup bar = a.modulePop.getButtonBar();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((BookshelfItem) bar.getChildAt(i).getTag()).id == id) {
				bar.getChildAt(i).performClick();
			}
		}
	}

	private static void clickApply(ActivityLocalBase a, String name) {
		a.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		a.listView.layout(0, 0, 480, 800);
		View row = null;
		for (int i = 0; i < a.listView.getChildCount(); i++) {
			BookItem item = (BookItem) a.listView.getChildAt(i).getTag();
			if (item.type != -1 && (item.name + "." + item.extension).equals(name)) {
				row = a.listView.getChildAt(i);
			}
		}
		assertNotNull(names(a).toString(), row);
		row.findViewById(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.id.file_item_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
