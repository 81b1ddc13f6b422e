package com.torbedor.iReader.online.ui;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.bookshelf.item.BookStatus;
import com.torbedor.iReader.bookshelf.manager.BookDataHolder;
import com.torbedor.iReader.online.account.AccountManager;
import com.torbedor.iReader.online.account.OnlineDownloadManager;
import com.torbedor.iReader.online.account.PackDownloadManager;
import com.torbedor.iReader.read.Book.Book;
import com.torbedor.iReader.read.Book.BookFactory;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.standin.PaymentStandIn;
import com.torbedor.iReader.util.FileNameUtil;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();
	private ActivityOnline store;
	private ActivityOnline.StoreBridge page;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store = Robolectric.buildActivity(ActivityOnline.class).setup().get();
		page = store.new StoreBridge();
	}

	@After
	public void tearDown() {
		PaymentStandIn.setPaid(false);
	}

	private boolean requested(String part) {
		for (String r : server.get().getRequests())
			if (r.contains(part))
				return true;
		return false;
	}

	@Test
	public void storeOpensOnTheStorePage() {
		assertTrue(shadowOf(store.webView).getLastLoadedUrl().startsWith("http://" + server.get().getAddress() + ActivityOnline.STORE_URL + "?&p1="));

		ActivityOnline.openUrl("http://android.bookstore.example/store/new", 1);
		Intent intent = shadowOf(store.getApplication()).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("NaviIndex", -1));
		ActivityOnline deepLink = Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
		assertTrue(shadowOf(deepLink.webView).getLastLoadedUrl().startsWith("http://android.bookstore.example/store/new?&p1="));
	}

	@Test
	public void wholeBookDownloadPutsBookAndCoverOnTheShelf() throws Exception {
		server.get().rateLimit = 4000;
		final String path = PathUtil.getSavePath("The Quiet River.ebk3");
		int size = server.get().getFile("/r/download/10001").length;
		page.download(10001, "The Quiet River", "http://ah2.reader.example/r/download?type=3&bid=10001", size);
		assertEquals(3, BookDao.getInstance().queryBook(path).downStatus);
		final BookStatus[] cover = new BookStatus[1];
		waitFor("progress", new Callable<Boolean>() {
			public Boolean call() {
				cover[0] = BookDataHolder.getBookStatus(path);
				return cover[0].progress > 0 && cover[0].progress < 1;
			}
		});
		assertEquals(1, cover[0].downloadStatus);
		assertEquals(size, cover[0].downloadInfo.totalSize);
		waitFor("finished", new Callable<Boolean>() {
			public Boolean call() {
				// the row, the task's end (it leaves the manager last) and the cover it fetched
				return BookDao.getInstance().queryBook(path).downStatus == 0 && OnlineDownloadManager.getInstance().getDownloadInfo(path) == null
						&& FileNameUtil.exists(PathUtil.getCoverPath(path));
			}
		});
		BookInfo book = BookDao.getInstance().queryBook(path);
		assertEquals(10001, book.bookId);
		assertEquals("The Quiet River", book.name);
		assertEquals(9, book.type);
		assertEquals(size, book.downTotalSize);
		assertTrue(FileNameUtil.exists(path));
		assertTrue(FileNameUtil.exists(book.coverPath));
		assertTrue(requested("GET http://android.bookstore.example/i/f/jpg/100125/10001.jpg"));

		server.get().rateLimit = 0;
		page.download(10001, "The Quiet River", "http://ah2.reader.example/r/download?type=3&bid=10001", size);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("downloaded again", new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (String r : server.get().getRequests())
					if (r.contains("/r/download?type=3&bid=10001"))
						n++;
				BookInfo again = BookDao.getInstance().queryBook(path);
				return n == 2 && again != null && again.downStatus == 0;
			}
		});
		assertTrue(FileNameUtil.exists(path));
	}

	@Test
	public void unpaidBuyLeavesTheShelfAsItWas() throws Exception {
		page.buy(10002, "Mountain Letters", "http://ah2.reader.example/r/download?type=3&bid=10002", 100, "http://ah2.bookstore.example/book/buy");
		assertEquals(3, BookDao.getInstance().queryBook(PathUtil.getSavePath("Mountain Letters.ebk3")).downStatus);
		waitFor("unpaid message", new Callable<Boolean>() {
			public Boolean call() {
				return store.getString(R.string.online_download_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, BookDao.getInstance().queryBook(PathUtil.getSavePath("Mountain Letters.ebk3")));

		// a book already on the shelf keeps its row as it was
		final BookInfo held = new BookInfo(PathUtil.getSavePath("Mountain Letters.ebk3"));
		BookDao.getInstance().insertBook(held);
		page.buy(10002, "Mountain Letters", "http://ah2.reader.example/r/download?type=3&bid=10002", 100, "http://ah2.bookstore.example/book/buy");
		waitFor("the row put back", new Callable<Boolean>() {
			public Boolean call() {
				BookInfo row = BookDao.getInstance().getBookInfo(held.id);
				return row != null && row.downStatus == 0 && row.bookId == 0;
			}
		});
	}

	@Test
	public void unpaidChapterPackAddsNothing() throws Exception {
		page.buyChapters(10002, "Mountain Letters", "2", 1, 4, "http://ah2.bookstore.example/book/buy", "http://ah2.reader.example/r/pack");
		waitFor("unpaid message", new Callable<Boolean>() {
			public Boolean call() {
				return store.getString(R.string.online_unpaid).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(requested("GET http://ah2.bookstore.example/book/buy?price=2&bookId=10002"));
		assertFalse(PackDownloadManager.getInstance().hasTask(PathUtil.getPackPath(10002, 0)));
		assertFalse(requested("/r/pack"));
		assertFalse(FileNameUtil.exists(PathUtil.getChapterPath(10002, 0)));
	}

	@Test
	public void paidChapterPackAddsTheChaptersAndOpensTheBookAtTheFirst() throws Exception {
		PaymentStandIn.setPaid(true);
		final String path = PathUtil.getSavePath("Mountain Letters.ebk3");
		page.buyChapters(10002, "Mountain Letters", "2", 3, 8, "http://ah2.bookstore.example/book/buy", "http://ah2.reader.example/r/pack");
		waitFor("chapters", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(store.getApplication()).peekNextStartedActivity() != null
						&& FileNameUtil.exists(PathUtil.getChapterPath(10002, 7));
			}
		});
		Intent reader = shadowOf(store.getApplication()).getNextStartedActivity();
		assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
		assertEquals(path, reader.getStringExtra("FilePath"));
		for (int c = 2; c < 8; c++)
			assertTrue(FileNameUtil.exists(PathUtil.getChapterPath(10002, c)));
		assertFalse(FileNameUtil.exists(PathUtil.getChapterPath(10002, 1)));
		// the six chapters come in two packs
		assertTrue(requested("GET http://ah2.reader.example/r/pack?bookId=10002&startChapID=3&endChapID=8"));
		assertTrue(requested("GET http://ah2.reader.example/r/pack?bookId=10002&startChapID=8&endChapID=8"));
		assertTrue(FileNameUtil.exists(path));
		assertFalse(FileNameUtil.exists(PathUtil.getPackPath(10002, 2)));
		assertEquals(10002, BookDao.getInstance().queryBook(path).bookId);
		// the row shows the cover the pack fetched
		assertEquals(PathUtil.getCoverPath(path), BookDao.getInstance().queryBook(path).coverPath);

		// the reader's book opens at the first chapter bought, with the server's text
		final Book book = (Book) BookFactory.createBook(reader.getStringExtra("FilePath"));
		book.open(new Handler(Looper.getMainLooper()));
		waitFor("opened", new Callable<Boolean>() {
			public Boolean call() {
				return book.isOpened();
			}
		});
		assertEquals(2, book.core.getForwardState().state.getConfig(true).chapterIndex);
		LayoutUnit first = (LayoutUnit) book.core.source.getPageLines(2).get(0);
		String text = book.core.pageInfo.getLineAt(first, 0, 40).text;
		assertTrue(text, text.startsWith("Chapter 3 of Mountain Letters"));
		// the book file is fetched once, not again by the second pack
		assertEquals(1, server.get().getRequests().stream().filter(r -> r.contains("/r/download?type=3&bid=10002")).count());
	}

	@Test
	public void smsPaymentSendsNothingAndEndsUnpaid() throws Exception {
		page.smsPay("fee", "10086,10087", "a,b");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store.getString(R.string.online_unpaid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void umpayOrderIsPaidWhenSetPaid() throws Exception {
		PaymentStandIn.setPaid(true);
		page.umpay("fee", "http://ah2.bookstore.example/umpay/order");
		waitFor("paid message", new Callable<Boolean>() {
			public Boolean call() {
				return store.getString(R.string.online_paid).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void signInWithTheRegisteredPasswordSucceeds() throws Exception {
		AccountManager.getInstance().loadUser();
		waitFor("registration", new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome, ");
			}
		});
		final String user = SettingsPrefs.getInstance().getString("UserName", "");
		page.register("http://ah2.bookstore.example/book/u/p/api.php?Act=login&UserName=" + user + "&Password="
				+ SettingsPrefs.getInstance().getString("Password", ""), "x");
		waitFor("signed in", new Callable<Boolean>() {
			public Boolean call() {
				return ("Signed in as " + user).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void failedSignInIsRetriedThenReported() throws Exception {
		page.register("http://ah2.bookstore.example/book/u/p/api.php?Act=bindPhone", "x");
		for (int i = 0; i < 200 && !store.getString(R.string.online_register_failed).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(store.getString(R.string.online_register_failed), ShadowToast.getTextOfLatestToast());
		int n = 0;
		for (String r : server.get().getRequests())
			if (r.contains("Act=bindPhone"))
				n++;
		assertEquals(4, n);
	}
}
