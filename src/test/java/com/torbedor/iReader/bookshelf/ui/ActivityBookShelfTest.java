package com.torbedor.iReader.bookshelf.ui;

import static com.torbedor.iReader.LooperWaits.idle;
import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.SideLeft.ActivityPlugin;
import com.torbedor.iReader.bookshelf.item.BookInfo;
import com.torbedor.iReader.bookshelf.manager.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.manager.BookItemView;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.BookDbHelper;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.Notice;
import com.torbedor.iReader.service.NoticeCache;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.util.CommonUtils;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBookShelfTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	// ---- how the launcher and the user reach the shelf

	private Intent launcherIntent() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts WelcomeActivity with the intent, lets the splash run and starts what it starts. */
	private ActivityBookShelf launch(Intent intent) throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
		waitFor("the splash", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent shelfIntent = nextStarted();
		assertEquals(ActivityBookShelf.class.getName(), shelfIntent.getComponent().getClassName());
		ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, shelfIntent).setup().get();
		idle();
		return shelf;
	}

	private ActivityBookShelf launchAccepted() throws Exception {
		touchPrefs(true);
		return launch(launcherIntent());
	}

	private void touchPrefs(boolean accepted) {
		SettingsPrefs.getInstance().init(app);
		SettingsPrefs.getInstance().putString("iReader_version", accepted ? "6300" : "");
		SettingsPrefs.getInstance().putBoolean("lealterms", accepted);
		SettingsPrefs.getInstance().putInt("CHECK_PFE_KEY", CommonUtils.getTodayAsInt());
	}

	private File addBook(String name, int type, long lastRead, boolean withFile) throws Exception {
		File dir = new File(app.getFilesDir(), "books");
		dir.mkdirs();
		File file = new File(dir, name);
		if (withFile) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(("Text of " + name + "\n").getBytes("UTF-8"));
			out.close();
		}
		SQLiteDatabase db = new BookDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", file.getAbsolutePath());
		values.put("type", type);
		values.put("pinyin", name.toLowerCase());
		values.put("readlasttime", lastRead);
		values.put("coverpath", PathUtil.getCoverPath(file.getAbsolutePath()));
		values.put("shelfweight", 0);
		values.put("shelfhide", 0);
		db.insert("booklist", null, values);
		db.close();
		return file;
	}

	private static int countRows(String path) {
		SQLiteDatabase db = new BookDbHelper().getReadableDatabase();
		Cursor c = db.query("booklist", null, "path=?", new String[] { path }, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static List<BookItemView> covers(ActivityBookShelf shelf) {
		List<BookItemView> list = new ArrayList<BookItemView>();
		shelf.gridShelf.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		shelf.gridShelf.layout(0, 0, 480, 2000);
		for (int i = 0; i < shelf.gridShelf.getChildCount(); i++) {
			View row = shelf.gridShelf.getChildAt(i);
			if (row instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
					View item = ((ViewGroup) row).getChildAt(j);
					if (item instanceof BookItemView && item.getVisibility() == View.VISIBLE && item.getTag() != null) {
						list.add((BookItemView) item);
					}
				}
			}
		}
		return list;
	}

	private static List<String> names(ActivityBookShelf shelf) {
		List<String> names = new ArrayList<String>();
		for (BookItemView item : covers(shelf)) {
			names.add(((BookInfo) item.getTag()).name);
		}
		return names;
	}

	private static BookItemView cover(ActivityBookShelf shelf, String name) {
		for (BookItemView item : covers(shelf)) {
			if (((BookInfo) item.getTag()).name.equals(name)) {
				return item;
			}
		}
		throw new AssertionError("no cover " + name);
	}

	private static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing the text in the latest dialog (a button, a list row). */
	private static void tapInDialog(String text) {
		View view = findText(latestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", view);
		View clickable = view;
		while (!clickable.isClickable() && !(clickable.getParent() instanceof android.widget.AdapterView)) {
			clickable = (View) clickable.getParent();
		}
		if (clickable.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView list = (android.widget.AdapterView) clickable.getParent();
			list.performItemClick(clickable, list.indexOfChild(clickable) + list.getFirstVisiblePosition(), 0);
		} else {
			clickable.performClick();
		}
		idle();
	}

	private static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
	}

	private void tapMenu(ActivityBookShelf shelf, String label) {
		shelf.onMenuOpened(0, null);
		idle();
		View item = findText(shelf.getWindow().getDecorView(), label);
		assertNotNull("no menu item " + label, item);
		while (!item.isClickable()) {
			item = (View) item.getParent();
		}
		item.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String s(int id) {
		return app.getString(id);
	}

	// ---- the jobs

	@Test
	public void splashShowsThenGivesWayToTheShelf() throws Exception {
		touchPrefs(true);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
		assertNotNull(shadowOf(welcome).getContentView());
		assertNull(nextStarted());
		waitFor("the splash", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(welcome.isFinishing());
		ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, next).setup().get();
		assertNotNull(shelf.findViewById(R.id.bookShelf_GridShelf_ID));
	}

	@Test
	public void firstRunShowsGuideThenLegalTermsAndDecliningLeaves() throws Exception {
		touchPrefs(false);
		ActivityBookShelf shelf = launch(launcherIntent());
		assertEquals(View.VISIBLE, shelf.guideLayout.getVisibility());
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, shelf.guideLayout.getVisibility());
		assertEquals("6300", SettingsPrefs.getInstance().getString("iReader_version", ""));
		assertTrue(dialogShows(s(R.string.LegalTerms_Title)));
		tapInDialog("Disagree");
		assertTrue(shelf.isFinishing());
		assertFalse(SettingsPrefs.getInstance().getBoolean("lealterms", false));
	}

	/** Lets time pass frame by frame, drawing the screen as the display would. */
	private static void frames(Activity activity, int millis) {
		View screen = activity.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
				Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
		for (int t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
	}

	@Test
	public void guideDotsFollowThePagesAndASwipeOnTheLastPageEndsIt() throws Exception {
		touchPrefs(false);
		ActivityBookShelf shelf = launch(launcherIntent());
		com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal pager =
				(com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal) shelf.guideLayout.findViewById(R.id.h_scroller);
		ViewGroup dots = (ViewGroup) shelf.guideLayout.getChildAt(1);
		for (int page = 1; page < 3; page++) {
			pager.switchPage(page);
			frames(shelf, 1000);
			assertTrue(dots.getChildAt(page).isEnabled());
			assertFalse(dots.getChildAt(page - 1).isEnabled());
		}
		assertEquals(View.VISIBLE, shelf.guideLayout.getVisibility());
		pager.switchPage(2);
		frames(shelf, 1500);
		assertEquals(View.GONE, shelf.guideLayout.getVisibility());
		assertTrue(dialogShows(s(R.string.LegalTerms_Title)));
	}

	@Test
	public void agreeingToTheTermsStoresThem() throws Exception {
		touchPrefs(false);
		SettingsPrefs.getInstance().putString("iReader_version", "6300");
		ActivityBookShelf shelf = launch(launcherIntent());
		tapInDialog("Agree");
		assertFalse(shelf.isFinishing());
		assertTrue(SettingsPrefs.getInstance().getBoolean("lealterms", false));
	}

	@Test
	public void shelfListsTheDatabaseBooksAsCoversInRows() throws Exception {
		for (int i = 1; i <= 4; i++) {
			addBook("book" + i + ".txt", 1, i, true);
		}
		ActivityBookShelf shelf = launchAccepted();
		List<BookItemView> items = covers(shelf);
		assertEquals(4, items.size());
		assertTrue(items.get(0).cover.getDrawable() instanceof BookCoverDrawable);
		// at least three covers a row: the fourth book starts the second row
		assertEquals(0, items.get(3).columnIndex);
		assertEquals(1, items.get(3).rowIndex);
	}

	@Test
	public void sortingByNameAndByLastReadingReorders() throws Exception {
		addBook("Cedar.txt", 1, 300, true);
		addBook("Aspen.txt", 1, 100, true);
		addBook("Birch.txt", 1, 200, true);
		ActivityBookShelf shelf = launchAccepted();
		ReaderSettings.setRecentListSortType(0);
		shelf.refreshCursor();
		tapMenu(shelf, s(R.string.menu_sort));
		tapInDialog("By name");
		assertEquals("[Aspen.txt, Birch.txt, Cedar.txt]", names(shelf).toString());
		tapMenu(shelf, s(R.string.menu_sort));
		tapInDialog("By last reading");
		assertEquals("[Cedar.txt, Birch.txt, Aspen.txt]", names(shelf).toString());
	}

	@Test
	public void booksWhoseFileIsGoneAreDropped() throws Exception {
		File kept = addBook("kept.txt", 1, 2, true);
		File gone = addBook("gone.txt", 1, 1, false);
		ActivityBookShelf shelf = launchAccepted();
		cover(shelf, "gone.txt").performClick();
		idle();
		assertTrue(dialogShows(s(R.string.clear_other_book)));
		tapInDialog("OK");
		assertEquals(0, countRows(gone.getAbsolutePath()));
		assertEquals(1, countRows(kept.getAbsolutePath()));
		assertEquals("[kept.txt]", names(shelf).toString());
	}

	@Test
	public void tapOpensTheReaderOfTheBookTypeAndComingBackReturnsToTheShelf() throws Exception {
		File txt = addBook("a.txt", 1, 4, true);
		File html = addBook("b.html", 3, 3, true);
		addBook("c.pdf", 12, 2, true);
		ReaderSettings.setAnimationDisabled(true);
		ActivityBookShelf shelf = launchAccepted();

		cover(shelf, "a.txt").performClick();
		idle();
		Intent intent = nextStarted();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), intent.getComponent().getClassName());
		assertEquals(txt.getAbsolutePath(), intent.getStringExtra("FilePath"));

		cover(shelf, "b.html").performClick();
		idle();
		intent = nextStarted();
		assertEquals(Activity_BookBrowser_HTML.class.getName(), intent.getComponent().getClassName());
		assertEquals(html.getAbsolutePath(), intent.getStringExtra("FilePath"));

		cover(shelf, "c.pdf").performClick();
		idle();
		assertNull(nextStarted());
		assertTrue(dialogShows(s(R.string.tanks_tip_confirm_download_pdf)));
		tapInDialog("OK");
		assertEquals(ActivityPlugin.class.getName(), nextStarted().getComponent().getClassName());

		// with the cover animation the book opens when the cover has opened, and closes on return
		ReaderSettings.setAnimationDisabled(false);
		cover(shelf, "a.txt").performClick();
		assertEquals(View.VISIBLE, shelf.animContainer.getVisibility());
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		intent = nextStarted();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), intent.getComponent().getClassName());
		assertTrue(shelf.inputLocked);
		shadowOf(shelf).receiveResult(intent, 4, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, shelf.animContainer.getVisibility());
		assertFalse(shelf.inputLocked);
	}

	@Test
	public void longPressShowsBookInfoChangesCoverAndRemovesWithOrWithoutFile() throws Exception {
		File one = addBook("one.txt", 1, 2, true);
		File two = addBook("two.txt", 1, 1, true);
		ActivityBookShelf shelf = launchAccepted();

		cover(shelf, "one.txt").performLongClick();
		idle();
		assertTrue(dialogShows("one.txt"));
		File coverFile = new File(PathUtil.getCoverPath(one.getAbsolutePath()));
		coverFile.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(coverFile);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		tapInDialog("Book cover");
		assertTrue(cover(shelf, "one.txt").cover.getDrawable() instanceof BookCoverDrawable);
		assertEquals(coverFile.getAbsolutePath(), ((BookInfo) cover(shelf, "one.txt").getTag()).coverPath);

		cover(shelf, "one.txt").performLongClick();
		idle();
		tapInDialog("Remove");
		tapInDialog("OK");
		assertEquals(0, countRows(one.getAbsolutePath()));
		assertTrue(one.exists());

		// the data folder of a store book whose id equals this book's row number stays
		File otherData = new File(PathUtil.getBookDataDir(((BookInfo) cover(shelf, "two.txt").getTag()).id));
		otherData.mkdirs();
		cover(shelf, "two.txt").performLongClick();
		idle();
		tapInDialog("Delete file");
		assertTrue(dialogShows(s(R.string.file_delete)));
		tapInDialog("OK");
		assertEquals(0, countRows(two.getAbsolutePath()));
		assertFalse(two.exists());
		assertTrue(otherData.exists());
		assertEquals(0, names(shelf).size());
	}

	@Test
	public void editModeSelectsSeveralBooksAndRemovesThemAndSelectsAll() throws Exception {
		File a = addBook("a.txt", 1, 3, true);
		File b = addBook("b.txt", 1, 2, true);
		File c = addBook("c.txt", 1, 1, true);
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_edit));
		assertEquals(ShelfMode.Edit, shelf.shelfMode);
		cover(shelf, "a.txt").performClick();
		cover(shelf, "b.txt").performClick();
		idle();
		assertEquals(1, ((BookInfo) cover(shelf, "a.txt").getTag()).selectState);
		View remove = findText(shelf.getWindow().getDecorView(),
				com.torbedor.iReader.ui.extension.pop.gallery.ModuleConfig.getModuleLabel(
						s(R.string.Classification_move), 2));
		assertNotNull(remove);
		remove.performClick();
		idle();
		tapInDialog("OK");
		idle();
		assertEquals(0, countRows(a.getAbsolutePath()));
		assertEquals(0, countRows(b.getAbsolutePath()));
		assertEquals(1, countRows(c.getAbsolutePath()));

		View selectAll = findText(shelf.getWindow().getDecorView(),
				s(R.string.public_select_all));
		selectAll.performClick();
		idle();
		assertEquals(1, com.torbedor.iReader.bookshelf.manager.BookSelectionManager.getInstance().getSelectedCount());
	}

	@Test
	public void addingTheSdCardBooksPutsTheirFilesOnTheShelf() throws Exception {
		File dir = new File(com.torbedor.iReader.app.Device.getStorageRoot(), "novels");
		dir.mkdirs();
		File book = new File(dir, "found.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("A found book.\n".getBytes("UTF-8"));
		out.close();
		File picture = new File(dir, "photo.jpg");
		new FileOutputStream(picture).close();
		new FileOutputStream(new File(dir, "page.html")).close();
		File pdf = new File(dir, "scan.pdf");
		new FileOutputStream(pdf).close();
		File umd = new File(dir, "story.umd");
		new FileOutputStream(umd).close();
		// the app's own cache files (an EPUB's extracted text) are not the user's books
		File cached = new File(PathUtil.getCacheDir(), "beta.epub_6d794027.txt");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		ReaderSettings.setAnimationDisabled(true);
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_sdcard));
		for (int i = 0; i < 100 && !SettingsPrefs.getInstance().getBoolean("sdcard_book_2_shelf", false); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(SettingsPrefs.getInstance().getBoolean("sdcard_book_2_shelf", false));
		assertEquals(1, countRows(book.getAbsolutePath()));
		assertEquals(0, countRows(picture.getAbsolutePath()));
		assertEquals(0, countRows(cached.getAbsolutePath()));
		assertEquals(1, countRows(umd.getAbsolutePath()));
		assertEquals(4, covers(shelf).size());
		// each file is added with its type and name: the page opens in the HTML reader, the PDF asks for its plugin
		cover(shelf, "page").performClick();
		idle();
		assertEquals(Activity_BookBrowser_HTML.class.getName(), nextStarted().getComponent().getClassName());
		cover(shelf, "scan").performClick();
		idle();
		assertTrue(dialogShows(s(R.string.tanks_tip_confirm_download_pdf)));
	}

	@Test
	public void sortingByNameOrdersTheBooksTheAppSaved() throws Exception {
		for (String name : new String[] { "garden", "Walden", "Zorro", "anna", "report" }) {
			BookDao.getInstance().save(new com.torbedor.iReader.read.Book.BookInfo(new File(app.getFilesDir(), name + ".txt").getPath()));
		}
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_sort));
		tapInDialog("By name");
		assertEquals("[anna, garden, report, Walden, Zorro]", names(shelf).toString());
	}

	@Test
	public void feedbackTextReachesTheServer() throws Exception {
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_feedback));
		((TextView) latestDialog().findViewById(R.id.feedback_input)).setText("Pages turn too slowly");
		latestDialog().findViewById(R.id.feedback_submit).performClick();
		for (int i = 0; i < 100 && server.get().getUpload("/feedback") == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("Pages turn too slowly", new String(server.get().getUpload("/feedback"), "UTF-8"));
	}

	@Test
	public void bannerWithALocalLinkRunsItsCheckInsteadOfTheStore() throws Exception {
		LinkedList notices = new LinkedList();
		notices.add(new Notice("Update", "A new version", 3, "local://SoftUpdateCheck"));
		NoticeCache.getInstance().setNotices(2, notices);
		ActivityBookShelf shelf = launchAccepted();
		shelf.headerView.performClick();
		idle();
		assertNull(nextStarted());
		assertTrue(dialogShows(s(R.string.request_software_update)) || dialogShows(s(R.string.update_title)));
	}

	@Test
	public void optionsMenuAndSideMenuReachTheirScreens() throws Exception {
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_local));
		assertEquals(ActivityLocalBook.class.getName(), nextStarted().getComponent().getClassName());
		tapMenu(shelf, s(R.string.menu_setting));
		assertEquals(ActivitySettingDefault.class.getName(), nextStarted().getComponent().getClassName());
		tapMenu(shelf, s(R.string.menu_about));
		assertTrue(dialogShows(s(R.string.slogan)));
		assertTrue(dialogShows("Version: 6.3.0108542"));
		latestDialog().dismiss();
		tapMenu(shelf, s(R.string.menu_feedback));
		assertTrue(dialogShows(s(R.string.feedbackmessage)));
		latestDialog().dismiss();

		// the head's left button slides the shelf aside and shows the side menu
		shelf.headLeftButton.performClick();
		assertTrue(shelf.bookShelfView.isOpen());
		for (String[] entry : new String[][] { { s(R.string.side_menu_plugin), ActivityPlugin.class.getName() },
				{ s(R.string.side_menu_online), ActivityOnline.class.getName() },
				{ s(R.string.side_menu_share), Intent.ACTION_CHOOSER } }) {
			if (!shelf.bookShelfView.isOpen()) {
				shelf.headLeftButton.performClick();
			}
			View item = findText(shelf.findViewById(R.id.slide_left_Id), entry[0]);
			assertNotNull("side menu item " + entry[0], item);
			while (!item.isClickable()) {
				item = (View) item.getParent();
			}
			item.performClick();
			idle();
			assertFalse(shelf.bookShelfView.isOpen());
			Intent started = nextStarted();
			assertEquals(entry[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
		}

		// back asks before leaving
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogShows(s(R.string.app_exit)));
		tapInDialog("OK");
		assertTrue(shelf.isFinishing());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void sideMenuTileLabelKeepsItsWordWhole() throws Exception {
		ActivityBookShelf shelf = launchAccepted();
		assertEquals(1, ((TextView) findText(shelf.findViewById(R.id.slide_left_Id), s(R.string.side_menu_online))).getLineCount());
	}

	@Test
	public void updateEntryChecksTheServerAndOffersTheUpdate() throws Exception {
		ActivityBookShelf shelf = launchAccepted();
		tapMenu(shelf, s(R.string.menu_update));
		for (int i = 0; i < 100 && !dialogShows(s(R.string.update_title)); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(dialogShows(s(R.string.update_title)));
		assertFalse(server.get().getRequests().isEmpty());
	}

	@Test
	public void onlineDownloadStateShowsOnTheCoverAndCompletionIsToasted() throws Exception {
		File book = addBook("online.ebk3", 9, 1, true);
		SQLiteDatabase db = new BookDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("downstatus", 3);
		db.update("booklist", values, "path=?", new String[] { book.getAbsolutePath() });
		db.close();
		ActivityBookShelf shelf = launchAccepted();
		BookInfo info = (BookInfo) cover(shelf, "online.ebk3").getTag();
		assertEquals(3, info.status.downloadStatus);
		assertTrue(info.coverView.getDrawable() instanceof BookCoverDrawable);

		Message.obtain(shelf.handler, 122, book.getAbsolutePath()).sendToTarget();
		idle();
		assertEquals("online.ebk3" + s(R.string.download_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileSentToWelcomeOpensInItsReader() throws Exception {
		touchPrefs(true);
		File txt = new File(app.getFilesDir(), "sent.txt");
		FileOutputStream out = new FileOutputStream(txt);
		out.write("A sent book.\n".getBytes("UTF-8"));
		out.close();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt)).setComponent(launcherIntent().getComponent());
		launch(view);
		Intent reader = nextStarted();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
		assertEquals(txt.getAbsolutePath(), reader.getStringExtra("FilePath"));
	}

	@Test
	public void aSentBookIsOnTheShelfWithItsCover() throws Exception {
		touchPrefs(true);
		File epub = new File(app.getFilesDir(), "sent.epub");
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(epub));
		zip.putNextEntry(new java.util.zip.ZipEntry("cover.png"));
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
		zip.close();
		ActivityBookShelf shelf = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub)).setComponent(launcherIntent().getComponent()));
		assertTrue(new File(((BookInfo) cover(shelf, "sent").getTag()).coverPath).length() > 0);
	}

	@Test
	public void localUrisRunTheirChecks() throws Exception {
		touchPrefs(true);
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("local://SoftUpdateCheck")).setComponent(launcherIntent().getComponent()));
		assertTrue(dialogShows(s(R.string.request_software_update)) || dialogShows(s(R.string.update_title)));
		waitForRequest("/soft/update");

		File serial = addBook("serial.ebk3", 9, 1, true);
		SQLiteDatabase db = new BookDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookid", 10001);
		db.update("booklist", values, "path=?", new String[] { serial.getAbsolutePath() });
		db.close();
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("local://CheckUpdateOnline")).setComponent(launcherIntent().getComponent()));
		waitForRequest("Act=getSerialize&bookId=10001");
	}

	private void waitForRequest(String part) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String request : new ArrayList<String>(server.get().getRequests())) {
				if (request.contains(part)) {
					return;
				}
			}
			Thread.sleep(50);
			idle();
		}
		throw new AssertionError("no request " + part + " in " + server.get().getRequests());
	}
}
