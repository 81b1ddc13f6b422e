package com.torbedor.iReader.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();
	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	private final UpdateListener checkListener = new UpdateListener() {
		@Override
		public void onUpdateEvent(int what, UpdateInfo update) {
			events.add(new Object[] { what, update });
		}
	};

	@Before
	public void setUp() {
		AppContext.init(RuntimeEnvironment.getApplication());
	}

	private Object[] next() throws InterruptedException {
		Object[] e = events.poll(20, TimeUnit.SECONDS);
		assertTrue("no event", e != null);
		return e;
	}

	private UpdateInfo check() throws InterruptedException {
		UpdateManager.getInstance().register(checkListener);
		Object[] e = next();
		assertEquals(2, e[0]);
		return (UpdateInfo) e[1];
	}

	@Test
	public void newerVersionIsParsed() throws Exception {
		UpdateInfo info = check();
		assertEquals("6.3.1", info.versionName);
		assertEquals("Faster page turning\nNew PDF plugin\n", info.description);
		assertTrue(ApkInstaller.updateReady);
		assertEquals("iReader_6301.apk", info.fileName);
		assertTrue(info.downloadUrl, info.downloadUrl.endsWith("/soft/iReader_6301.apk"));
	}

	@Test
	public void okOffersNothing() throws Exception {
		server.get().updateVersionCode = 6300;
		SettingsPrefs.getInstance().putBoolean("UPDATE_PFE_KEY", true);
		UpdateManager.getInstance().register(checkListener);
		Object[] e = next();
		assertEquals(1, e[0]);
		assertNull(e[1]);
		assertFalse(SettingsPrefs.getInstance().getBoolean("UPDATE_PFE_KEY", true));
	}

	@Test
	public void unreachableServerReportsAFailedCheck() throws Exception {
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		System.setProperty(ServerSetting.KEY, "127.0.0.1:" + s.getLocalPort());
		s.close();
		UpdateManager.getInstance().register(checkListener);
		Object[] e = next();
		assertEquals(3, e[0]);
		assertNull(e[1]);
	}

	@Test
	public void apkDownloadResumesAndInstallStarts() throws Exception {
		UpdateInfo info = check();
		byte[] full = server.get().getFile("/soft/" + server.get().updateFileName);
		// 1000 bytes left on disk by an interrupted download
		File temp = new File(info.filePathTemp);
		temp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(temp);
		out.write(full, 0, 1000);
		out.close();

		final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
		DownloadManager.getInstance().setListener(new DownloadCallback() {
			@Override
			public void onStateChanged(int type, UpdateInfo i) {
				states.add(type);
			}
		});
		DownloadManager.getInstance().addTask(new DownloadTask(info));
		DownloadManager.getInstance().startDownload(info.filePath);
		Integer type;
		while ((type = states.poll(20, TimeUnit.SECONDS)) != null && type != 6 && type != 3) {
		}
		assertEquals(Integer.valueOf(6), type);
		assertArrayEquals(full, Files.readAllBytes(new File(info.filePath).toPath()));
		assertTrue(server.get().getRequests().toString(), server.get().getRequests().contains(
				"GET " + info.downloadUrl + " Range: bytes=1000-"));
		// the record is saved right after the finish is reported
		int saved = 0;
		for (int i = 0; i < 100 && saved != 4; i++) {
			Thread.sleep(20);
			ArrayList rows = DownloadDao.queryByPackageType("update");
			saved = ((UpdateInfo) rows.get(rows.indexOf(info))).downloadState;
		}
		assertEquals(4, saved);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the downloaded 6.3.1 package counts as newer than the running 6300, so it is kept for install
		assertTrue(ApkInstaller.hasNewerVersion(activity, info.filePath, "6300"));
		ApkInstaller.installApk(activity, info.filePath, null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(info.filePath, intent.getData().getPath());
	}

	@Test
	public void recordsAreRestoredAtStart() throws Exception {
		UpdateInfo running = record("market", "a.apk", 1);
		UpdateInfo done = record("market", "b.apk", 4);
		UpdateInfo update = record("update", "c.apk", 1);
		com.torbedor.iReader.market.DownloadManager market = com.torbedor.iReader.market.DownloadManager.getInstance();
		market.loadAppList();
		for (int i = 0; i < 200 && (market.getTask(done.filePath) == null || DownloadManager.getInstance().findInfo(update.filePath) == null); i++) {
			Thread.sleep(50);
		}
		assertEquals(2, market.getTask(running.filePath).info.downloadState);
		assertEquals(4, market.getTask(done.filePath).info.downloadState);
		assertEquals(2, DownloadManager.getInstance().findInfo(update.filePath).downloadState);
		market.cancelTaskById(running.filePath);
		market.cancelTaskById(done.filePath);
		market.cancelTaskById(update.filePath);
		DownloadManager.getInstance().pauseDownload(update);
	}

	private static UpdateInfo record(String type, String name, int state) {
		UpdateInfo info = new UpdateInfo();
		info.fileName = name;
		info.filePath = new File(System.getProperty("java.io.tmpdir"), name).getPath();
		info.filePathTemp = info.filePath + ".tmp";
		info.downloadUrl = "http://android.reader.example/market/apk/" + name;
		info.packageType = type;
		info.downloadState = state;
		DownloadDao.save(info, type);
		return info;
	}
}
