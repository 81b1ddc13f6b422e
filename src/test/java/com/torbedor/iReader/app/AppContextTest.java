package com.torbedor.iReader.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.theme.ThemeDrawables;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    public static class Screen extends ActivityBase {
        final List<Message> received = new ArrayList<Message>();

        @Override
        protected void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    }

    @Test
    public void initOnAWorkerThreadPreparesFoldersPrefsAndTheme() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.torbedor.iReader.SharedPreferences", 0).edit().putString("UserName", "reader").commit();
        final Throwable[] failure = new Throwable[1];
        Thread splash = new Thread(new Runnable() {
            public void run() {
                try {
                    AppContext.init(app);
                    AppContext.initDeferred();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        splash.start();
        splash.join(30000);
        assertNull(String.valueOf(failure[0]), failure[0]);

        String[] dirs = { PathUtil.getCacheDir(), PathUtil.getTempDir(), PathUtil.getThemeRootPath(),
                PathUtil.getSettingsDir(), PathUtil.getLogDir(), PathUtil.getDownloadDir(), PathUtil.getMarketDir(),
                PathUtil.getChapterDir(), PathUtil.getThumbDir(), PathUtil.getDataDir() };
        for (String dir : dirs) {
            assertTrue(dir, dir.endsWith("/") && new File(dir).isDirectory());
        }
        assertEquals(app.getDatabasePath("iReader.db").getParent() + "/", PathUtil.getDataDir());
        assertEquals("reader", SettingsPrefs.getInstance().getString("UserName", ""));
        assertTrue(AppContext.ThemeColors instanceof ThemeDrawables);
        assertSame(AppContext.ThemeColors, PluginRely.ThemeColors);
        assertSame(Looper.getMainLooper(), AppContext.getHandler().getLooper());
    }

    @Test
    public void messagesGoToTheActivityInFrontAndAreDroppedWithoutOne() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.sendEmptyMessage(19);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, AppContext.getCurrentActivity());

        AppContext.sendArgMessage(601, "fee", 1);
        AppContext.reportError(362, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.received.size());
        assertEquals(601, screen.received.get(0).what);
        assertEquals(1, screen.received.get(0).arg1);
        assertEquals("fee", screen.received.get(0).obj);
        assertEquals(362, screen.received.get(1).what);
        assertEquals(7, screen.received.get(1).arg1);

        controller.pause().stop().destroy();
        assertNull(AppContext.getCurrentActivity());
        AppContext.sendEmptyMessage(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.received.size());
    }

    @Test
    public void imagesLoadFromPackagePathsFilesAndResources() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ImageCache cache = ImageCache.getInstance();
        assertTrue(cache.getBitmap("/res/raw/sidebar_base.png", null).getWidth() > 0);
        assertTrue(cache.getBitmap(com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R.drawable.mark, null).getWidth() > 0);
        assertNull(cache.getBitmap(PathUtil.getImageDir() + "missing.png", null));

        String path = PathUtil.getImageDir() + "cover.png";
        android.graphics.Bitmap big = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.FileOutputStream out = new java.io.FileOutputStream(path);
        big.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertEquals(100, cache.loadBitmap(path, 60, 90).getWidth());
        android.graphics.Bitmap first = cache.getBitmap(path, null);
        assertSame(first, cache.getBitmap(path, null));
        cache.refresh(path);
        assertFalse(first == cache.getBitmap(path, null));
    }

    @Test
    public void resolveStringReadsStringReferencesOnly() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertEquals("iReader", AppContext.resolveString("@string/app_name", "x"));
        assertEquals("x", AppContext.resolveString("@string/no_such_name", "x"));
        assertEquals("Plain", AppContext.resolveString("Plain", "Plain"));
    }

    @Test
    public void downloadFileFetchesTheUrlThroughTheServerSetting() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        StandInServerRule server = new StandInServerRule();
        server.start();
        try {
            final String save = PathUtil.getDownloadDir() + "pdf.zip";
            final Object[] result = new Object[1];
            AppContext.downloadFile("http://android.reader.example/plugin/pdf.zip", new TaskCallback() {
                public void onCallback(Object data) {
                    result[0] = data;
                }
            }, save);
            long end = System.currentTimeMillis() + 20000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(save, result[0]);
            assertArrayEquals(server.get().getFile("/plugin/pdf.zip"), Files.readAllBytes(new File(save).toPath()));
            assertFalse(new File(save + ".tmp").exists());

            final CountDownLatch missing = new CountDownLatch(1);
            String none = PathUtil.getDownloadDir() + "none.zip";
            AppContext.downloadFile("http://android.reader.example/plugin/none.zip", new TaskCallback() {
                public void onCallback(Object data) {
                    missing.countDown();
                }
            }, none);
            end = System.currentTimeMillis() + 20000;
            while (missing.getCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(missing.await(0, TimeUnit.SECONDS));
            assertFalse(new File(none).exists());
        } finally {
            server.stop();
        }
    }
}
