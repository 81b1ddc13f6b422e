package com.torbedor.iReader.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppContext.init(RuntimeEnvironment.getApplication());
		LogManager.setEnabled(true);
	}

	private void waitForRequest(String part) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			for (String r : server.get().getRequests())
				if (r.contains(part))
					return;
			if (System.currentTimeMillis() > end)
				fail("no " + part + " in " + server.get().getRequests());
			Thread.sleep(50);
		}
	}

	@Test
	public void tenEventsAreWrittenToTheDaysLog() throws Exception {
		for (int i = 0; i < 10; i++)
			LogManager.logInt("AV" + i, i);
		File log = new File(LogManager.getLogFileName(new Date()));
		assertFalse(log.exists());
		shadowOf(Looper.getMainLooper()).idle();
		BufferedReader in = new BufferedReader(new FileReader(log));
		assertEquals(2, new JSONObject(in.readLine()).getInt("ver"));
		assertEquals(1, new JSONObject(in.readLine()).getInt("msgid"));
		JSONObject first = new JSONObject(in.readLine()).getJSONObject("bodydata");
		assertEquals("AV0", first.getString("event_id"));
		in.close();
	}

	@Test
	public void dailyReportUploadsTheZippedLogAndDeletesIt() throws Exception {
		SettingsPrefs prefs = SettingsPrefs.getInstance();
		prefs.putInt("DataCollect.recentReportDays", 2);
		prefs.putLong("DataCollect.maxSize", 1000000);
		prefs.putString("DataCollect.UploadUrl", "http://api.reader.example/log/upload");
		prefs.putBoolean("DataCollect.needReport", true);
		LogManager.logEvent("AE207");
		LogManager.getInstance().flush();
		File log = new File(LogManager.getLogFileName(new Date()));
		assertTrue(log.exists());

		DailyActionReporter.reportDailyAction();
		waitForRequest("POST http://api.reader.example/log/upload");
		long end = System.currentTimeMillis() + 10000;
		while ((log.exists() || new File(log.getPath() + ".zip").exists()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertFalse(log.exists());
		assertFalse(new File(log.getPath() + ".zip").exists());
	}

	@Test
	public void readingListUploadSendsTheShelfBooks() throws Exception {
		BookInfo book = new BookInfo(PathUtil.getSavePath("The Quiet River.ebk3"));
		book.type = 9;
		BookDao.getInstance().insertBook(book);
		new ReadingLogUploader("http://api.reader.example/log/bookshelf", 10).uploadBookshelf();
		long end = System.currentTimeMillis() + 20000;
		while (server.get().getUpload("/log/bookshelf") == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		String body = new String(server.get().getUpload("/log/bookshelf"), "ISO-8859-1");
		assertTrue(body.contains("name=\"operation_log\"; filename=\"bookshelf.tmp\""));
		byte[] part = body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--")).getBytes("ISO-8859-1");
		Cipher des = Cipher.getInstance("DES");
		des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("KEY_PLACEHOLDER".getBytes())));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(des.doFinal(part)));
		zip.getNextEntry();
		JSONObject list = new JSONObject(new String(readAll(zip), "UTF-8"));
		assertEquals(1, list.getJSONObject("head").getInt("count"));
		assertEquals("The Quiet River", list.getJSONArray("data").getJSONObject(0).getString("bookname"));
		assertEquals(9, list.getJSONArray("data").getJSONObject(0).getInt("booktype"));
	}

	private static byte[] readAll(ZipInputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
