package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.online.account.UpdateSession;
import com.torbedor.iReader.read.Book.BookInfo;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();
	private TimeZone zone;

	@Before
	public void setUp() {
		// Notices show between 9 and 22 h: run the test at local noon.
		zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600 * 1000, "noon"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private void tick(Context context, int times) {
		for (int i = 0; i < times; i++)
			context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fetchesNoticesAndShowsThemOnTheTick() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the user holds one of the store's two books and has asked for its new chapters
		AppContext.init(RuntimeEnvironment.getApplication());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookInfo held = new BookInfo(PathUtil.getSavePath("The Quiet River.ebk3"));
		held.bookId = 10001;
		BookDao.getInstance().insertBook(held);
		UpdateSession session = new UpdateSession();
		session.start();
		session.finish();
		for (int i = 0; i < 400 && !server.get().getRequests().toString().contains("Act=getSerialize"); i++)
			Thread.sleep(50);
		NoticeCache.getInstance().ensureServiceRunning(context);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, started).create();

		tick(context, 10);
		long end = System.currentTimeMillis() + 20000;
		// all three kinds parsed: the fetch thread has ended
		while (!NoticeCache.hasNotices() || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof AdviceFetcher)) {
			if (System.currentTimeMillis() > end)
				fail("no notices fetched " + server.get().getRequests());
			Thread.sleep(50);
		}
		assertTrue(server.get().getRequests().get(1).contains("Act=UC2BusiAll&action=getAdviceInfo&package="));

		tick(context, 10);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(3, notifications.size());
		Notification merged = notifications.getNotification(2);
		assertNotNull(merged);
		Intent open = shadowOf(merged.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("local://CheckUpdateOnline", open.getDataString());
		assertEquals("The Quiet River has new chapters ", shadowOf(merged).getContentText().toString());
		Intent home = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals(0, home.getIntExtra("NaviIndex", -1));
		assertEquals("local://SoftUpdateCheck", shadowOf(notifications.getNotification(3).contentIntent).getSavedIntent().getDataString());
	}
}
