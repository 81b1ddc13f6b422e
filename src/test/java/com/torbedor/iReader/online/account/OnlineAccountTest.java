package com.torbedor.iReader.online.account;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileNameUtil;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineAccountTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();

	@Before
	public void setUp() throws Exception {
		AppContext.init(RuntimeEnvironment.getApplication());
		AccountManager.getInstance().stopTasks();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().stopTasks();
	}

	private int count(String part) {
		int n = 0;
		for (String r : server.get().getRequests())
			if (r.contains(part))
				n++;
		return n;
	}

	@Test
	public void firstStartRegistersAndKeepsTheUser() throws Exception {
		final AccountManager account = AccountManager.getInstance();
		account.loadUser();
		waitFor("registration", new Callable<Boolean>() {
			public Boolean call() {
				return SettingsPrefs.getInstance().getString("UserType", "").length() > 0;
			}
		});
		String user = SettingsPrefs.getInstance().getString("UserName", "");
		assertTrue(user.startsWith("u"));
		assertEquals(18, account.getUserId().length());
		assertTrue(FileNameUtil.exists(PathUtil.getDataDir() + "ireader2.db"));
		assertEquals(1, count("Act=autoRegister&p1=" + account.getUserId()));

		account.loadUser();
		Thread.sleep(300);
		assertEquals(user, account.getUserName());
		assertEquals(1, count("Act=autoRegister"));
	}

	@Test
	public void failedRegistrationIsRetriedThreeTimes() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty(ServerSetting.KEY, "127.0.0.1:" + closed.getLocalPort());
		closed.close();
		final AccountManager account = AccountManager.getInstance();
		account.failCount = 0;
		account.loadUser();
		waitFor("three retries", new Callable<Boolean>() {
			public Boolean call() {
				return account.failCount == 3;
			}
		});
		Thread.sleep(500);
		assertEquals(3, account.failCount);
		assertEquals("", SettingsPrefs.getInstance().getString("Password", ""));
	}

	@Test
	public void settingsRestoreReloadsTheRestoredUser() throws Exception {
		SettingsPrefs prefs = SettingsPrefs.getInstance();
		prefs.putString("UserName", "restored");
		prefs.putString("Password", "pw");
		prefs.putString("UserType", "1");
		prefs.putString("UserID", "12345678901234567890");
		AccountManager account = AccountManager.getInstance();
		account.stopTasks();
		account.loadUser();
		assertEquals("restored", account.getUserName());
		assertEquals("usr=restored&rgt=1&p1=12345678901234567890", account.getQueryString());
		Thread.sleep(300);
		assertEquals(0, count("autoRegister"));
	}

	@Test
	public void shelfSyncAddsTheStoreBooks() throws Exception {
		OnlineSyncManager.getInstance().sync();
		final String path = PathUtil.getSavePath("Mountain Letters.ebk3");
		waitFor("synced rows", new Callable<Boolean>() {
			public Boolean call() {
				return BookDao.getInstance().queryBook(path) != null;
			}
		});
		BookInfo book = BookDao.getInstance().queryBook(path);
		assertEquals(10002, book.bookId);
		assertEquals(3, book.downStatus);
		assertEquals("http://ah2.reader.example/r/download?type=3&bid=10002", book.downUrl);
		assertNotNull(BookDao.getInstance().queryBook(PathUtil.getSavePath("The Quiet River.ebk3")));
		OnlineDownloadManager.getInstance().cancel(path);
		OnlineDownloadManager.getInstance().cancel(PathUtil.getSavePath("The Quiet River.ebk3"));
	}

	@Test
	public void newChapterCheckStoresTheCount() throws Exception {
		BookInfo book = new BookInfo(PathUtil.getSavePath("The Quiet River.ebk3"));
		book.bookId = 10001;
		book.type = 9;
		BookDao.getInstance().insertBook(book);
		// the book file holds one of the server's twelve chapters
		FileEbk3.append(book.path, java.io.File.createTempFile("chapter", ".cap").getPath(), null, 10001);
		UpdateSession session = new UpdateSession();
		session.reset();
		session.start();
		session.finish();
		waitFor("count", new Callable<Boolean>() {
			public Boolean call() {
				return BookDao.getInstance().queryBook(PathUtil.getSavePath("The Quiet River.ebk3")).newChapterCount != 0;
			}
		});
		assertEquals(11, BookDao.getInstance().queryBook(PathUtil.getSavePath("The Quiet River.ebk3")).newChapterCount);
		assertEquals(1, count("Act=getSerialize&bookId=10001&chapters=1"));
	}

	@Test
	public void cancelledChapterDownloadLetsTheWaitingOneStart() throws Exception {
		server.get().rateLimit = 4000;
		DownloadTask first = new DownloadTask() {};
		DownloadTask second = new DownloadTask() {};
		first.init(ServerSetting.getBaseUrl() + "/r/download/10001", PathUtil.getChapterPath(10001, 0), 0, false);
		second.init(ServerSetting.getBaseUrl() + "/r/download/10002", PathUtil.getChapterPath(10002, 0), 0, false);
		ChapterManager manager = ChapterManager.getInstance();
		manager.addTask(first);
		manager.addTask(second);
		manager.startTask(first.getPath());
		manager.startTask(second.getPath());
		assertEquals(3, second.getState());
		manager.cancelDownload(first.getPath());
		assertEquals(1, second.getState());
		manager.cancelDownload(second.getPath());
	}
}
