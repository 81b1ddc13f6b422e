package com.torbedor.iReader.read.ui;

import static com.torbedor.iReader.LooperWaits.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Book.BookFiles;
import com.torbedor.iReader.read.Book.Bookmark;
import com.torbedor.iReader.read.highlight.MenuAdapterBase;
import com.torbedor.iReader.server.LocalServerManager;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.PopChapList;
import com.torbedor.iReader.ui.extension.pop.PopChapList_CHM;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;
import com.torbedor.iReader.ui.extension.pop.item.PopHelper;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HtmlReaderTest.ZoomShadowWebView.class)
public class HtmlReaderTest {

    /** Counts zoom steps and gives pages a height, which Robolectric's web view does not. */
    @Implements(WebView.class)
    public static class ZoomShadowWebView extends ShadowWebView {
        int zoom;

        @Implementation
        protected int computeVerticalScrollRange() {
            return 2000;
        }

        @Implementation
        protected boolean zoomIn() {
            zoom++;
            return true;
        }

        @Implementation
        protected boolean zoomOut() {
            zoom--;
            return true;
        }
    }

    private static File copy(String resource, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
        dir.mkdirs();
        File file = new File(dir, name);
        InputStream in = HtmlReaderTest.class.getResourceAsStream("/html/" + resource);
        FileOutputStream out = new FileOutputStream(file);
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0)
            out.write(b, 0, n);
        out.close();
        in.close();
        return file;
    }

    private static byte[] resource(String name) throws Exception {
        InputStream in = HtmlReaderTest.class.getResourceAsStream("/html/" + name);
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0)
            out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static ActivityController<Activity_BookBrowser_HTML> start(File book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class);
        intent.putExtra("FilePath", book.getPath());
        return Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup();
    }

    private static String url(Activity_BookBrowser_HTML html) {
        return ((ShadowWebView) Shadow.extract(html.bookView)).getLastLoadedUrl();
    }

    /** Lets the opening thread finish and returns the url the web view then loads. */
    private static String waitForUrl(Activity_BookBrowser_HTML html, String previous) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle(20);
            String url = url(html);
            if (url != null && !url.equals(previous))
                return url;
            Thread.sleep(10);
        }
        throw new AssertionError("no page loaded");
    }

    private static int status;

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        status = connection.getResponseCode();
        InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = readAll(in);
        connection.disconnect();
        return body;
    }

    private static void menu(Activity_BookBrowser_HTML html, int id) {
        new MenuItemClickListener(html).onSort(new SortOption(id, "", 0));
    }

    /** What the web view reports once a page has loaded. */
    private static void pageFinished(Activity_BookBrowser_HTML html) {
        ((ShadowWebView) Shadow.extract(html.bookView)).getWebViewClient().onPageFinished(html.bookView, url(html));
    }

    /** A tap on a row of the chapter pop's list. */
    private static void tap(PopChapList pop, int position) {
        ListView list = (ListView) pop.findViewById(R.id.pop_chap_list);
        list.performItemClick(null, position, position);
    }

    @Test
    public void chmOpensOnLoopbackServerAndServesPagesAndImages() throws Exception {
        Activity_BookBrowser_HTML html = start(copy("book.chm", "book.chm")).get();
        String first = waitForUrl(html, null);
        String base = LocalServerManager.getInstance().getUrl();
        assertTrue(base.startsWith("http://127.0.0.1:"));
        assertEquals(base + "/ch1.htm", first);
        assertTrue(new String(get(first), "UTF-8").contains("Chapter one text"));
        assertArrayEquals(resource("pic.png"), get(base + "/pic.png"));
        assertEquals(200, status);

        get(base + "/missing.htm");
        assertEquals(404, status);
    }

    @Test
    public void htmlFileOpensAndServesItsFolder() throws Exception {
        copy("pic.png", "pic.png");
        Activity_BookBrowser_HTML html = start(copy("index.html", "index.html")).get();
        String first = waitForUrl(html, null);
        assertEquals(LocalServerManager.getInstance().getUrl() + "/index.html", first);
        assertTrue(new String(get(first), "UTF-8").contains("Plain HTML book"));
        assertArrayEquals(resource("pic.png"), get(LocalServerManager.getInstance().getUrl() + "/pic.png"));

        FileOutputStream secret = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt"));
        secret.write("outside the book".getBytes("UTF-8"));
        secret.close();
        get(LocalServerManager.getInstance().getUrl() + "/../secret.txt");
        assertEquals(404, status);
    }

    @Test
    public void htmlFileWithPlusInItsNameIsServed() throws Exception {
        Activity_BookBrowser_HTML html = start(copy("index.html", "c++.html")).get();
        get(waitForUrl(html, null));
        assertEquals(200, status);
    }

    @Test
    public void chapterTreeExpandsCollapsesAndOpensLeaf() throws Exception {
        Activity_BookBrowser_HTML html = start(copy("book.chm", "tree.chm")).get();
        String first = waitForUrl(html, null);
        menu(html, PopHelper.MENU_CHAPTER);
        PopChapList pop = (PopChapList) html.subPop;
        assertTrue(pop instanceof PopChapList_CHM);
        MenuAdapterBase adapter = pop.adapter;
        assertEquals(2, adapter.getCount());
        assertEquals("Chapter 1", ((ChmTocItem) adapter.getItem(0)).title);
        assertEquals("Chapter 2", ((ChmTocItem) adapter.getItem(1)).title);

        tap(pop, 0);
        assertEquals(3, adapter.getCount());
        assertEquals("Section 1.1", ((ChmTocItem) adapter.getItem(1)).title);
        tap(pop, 0);
        assertEquals(2, adapter.getCount());

        tap(pop, 1);
        assertTrue(waitForUrl(html, first).endsWith("/ch2.htm"));
    }

    private static String tocEntry(String name, String local) {
        return "<LI> <OBJECT type=\"text/sitemap\">\n<param name=\"Name\" value=\"" + name + "\">\n<param name=\"Local\" value=\""
                + local + "\">\n</OBJECT>\n";
    }

    /** A CHM whose contents nest three levels: A (a.htm), A1 (a.htm#s1), A1a (a.htm#s2), then B (b.htm). */
    private static File deepChm(String name) throws Exception {
        String toc = "<UL>\n" + tocEntry("A", "a.htm") + "<UL>\n" + tocEntry("A1", "a.htm#s1") + "<UL>\n"
                + tocEntry("A1a", "a.htm#s2") + "</UL>\n</UL>\n" + tocEntry("B", "b.htm") + "</UL>\n";
        return BookFiles.chm(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), new String[] { "/a.htm",
                "/b.htm", "/toc.hhc" }, new String[] { "<html>A</html>", "<html>B</html>", toc }, "/a.htm");
    }

    @Test
    public void collapsingTheLastSectionOfAChapterKeepsTheNextChapter() throws Exception {
        Activity_BookBrowser_HTML html = start(deepChm("deep.chm")).get();
        waitForUrl(html, null);
        menu(html, PopHelper.MENU_CHAPTER);
        PopChapList pop = (PopChapList) html.subPop;
        tap(pop, 0);
        tap(pop, 1);
        assertEquals(4, pop.adapter.getCount());
        tap(pop, 1);
        assertEquals(3, pop.adapter.getCount());
        assertEquals("B", ((ChmTocItem) pop.adapter.getItem(2)).title);
    }

    @Test
    public void nextChapterGoesOnThroughSectionsOfOnePage() throws Exception {
        Activity_BookBrowser_HTML html = start(deepChm("anchors.chm")).get();
        waitForUrl(html, null);
        for (int i = 0; i < 3; i++)
            menu(html, PopHelper.MENU_NEXT_CHAPTER);
        assertTrue(url(html), url(html).endsWith("/b.htm"));
        // the chapter list marks B, its second top-level row
        menu(html, PopHelper.MENU_CHAPTER);
        assertEquals(1, ((ListView) html.subPop.findViewById(R.id.pop_chap_list)).getCheckedItemPosition());
    }

    @Test
    public void nextChapterAndZoom() throws Exception {
        Activity_BookBrowser_HTML html = start(copy("book.chm", "next.chm")).get();
        String first = waitForUrl(html, null);
        menu(html, PopHelper.MENU_NEXT_CHAPTER);
        assertTrue(url(html).endsWith("/sec11.htm"));
        menu(html, PopHelper.MENU_NEXT_CHAPTER);
        assertTrue(url(html).endsWith("/ch2.htm"));

        menu(html, PopHelper.MENU_ZOOM);
        ZoomShadowWebView shadow = (ZoomShadowWebView) Shadow.extract(html.bookView);
        html.subPop.findViewById(R.id.pop_zoom_in).performClick();
        html.subPop.findViewById(R.id.pop_zoom_in).performClick();
        html.subPop.findViewById(R.id.pop_zoom_out).performClick();
        assertEquals(1, shadow.zoom);
    }

    @Test
    public void bookmarkIsListedAndReopensItsPage() throws Exception {
        Activity_BookBrowser_HTML html = start(copy("book.chm", "mark.chm")).get();
        String first = waitForUrl(html, null);
        menu(html, PopHelper.MENU_NEXT_CHAPTER);
        html.bookView.scrollTo(0, 500);
        html.showMenu();
        html.menuPop.findViewById(R.id.add_mark_id).performClick();
        Activity_BookBrowser_HTML.openUrl(html, first);
        pageFinished(html);
        assertEquals(0, html.bookView.getScrollY());

        menu(html, PopHelper.MENU_CHAPTER);
        PopChapList pop = (PopChapList) html.subPop;
        pop.findViewById(R.id.pop_chap_tab_2).performClick();
        MenuAdapterBase marks = pop.adapter;
        assertEquals(1, marks.getCount());
        tap(pop, 0);
        assertTrue(waitForUrl(html, first).endsWith("/sec11.htm"));
        pageFinished(html);
        assertEquals(500, html.bookView.getScrollY());

        menu(html, PopHelper.MENU_CHAPTER);
        pop = (PopChapList) html.subPop;
        pop.findViewById(R.id.pop_chap_tab_2).performClick();
        ListView list = (ListView) pop.findViewById(R.id.pop_chap_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ViewGroup content = (ViewGroup) ((MenuDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_content);
        ListView choices = (ListView) content.getChildAt(content.getChildCount() - 1);
        choices.performItemClick(null, 0, 0);
        assertEquals(0, pop.adapter.getCount());
        assertEquals(0, html.book.getBookmarks().size());
    }

    @Test
    public void leavingSavesPositionAndReopeningReturnsToIt() throws Exception {
        File book = copy("book.chm", "again.chm");
        ActivityController<Activity_BookBrowser_HTML> controller = start(book);
        Activity_BookBrowser_HTML html = controller.get();
        waitForUrl(html, null);
        menu(html, PopHelper.MENU_NEXT_CHAPTER);
        html.showMenu();
        html.menuPop.findViewById(R.id.add_mark_id).performClick();
        menu(html, PopHelper.MENU_NEXT_CHAPTER);
        html.bookView.scrollTo(0, 1000);
        html.finish();
        controller.pause().stop().destroy();

        Activity_BookBrowser_HTML again = start(book).get();
        assertTrue(waitForUrl(again, null).endsWith("/ch2.htm"));
        pageFinished(again);
        assertEquals(1000, again.bookView.getScrollY());
        assertEquals(1, again.book.getBookmarks().size());
        assertEquals("sec11.htm", ((Bookmark) again.book.getBookmarks().get(0)).position);
    }

    @Test
    public void htmlBookWithoutRowIsSavedWithTheTypeItsImportGives() throws Exception {
        File book = copy("index.html", "cherry.html");
        ActivityController<Activity_BookBrowser_HTML> controller = start(book);
        waitForUrl(controller.get(), null);
        controller.get().finish();
        controller.pause().stop().destroy();
        // the type the local list's import stores, which the shelf opens in this reader
        assertEquals(4, BookDao.getInstance().queryBook(book.getPath()).type);
    }

    @Test
    public void damagedChmShowsFailure() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.chm");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("ITSX this is not a chm file".getBytes("UTF-8"));
        out.close();
        Activity_BookBrowser_HTML html = start(bad).get();
        for (int i = 0; i < 300 && !html.isFinishing(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue(html.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessOrientationAndRestReminder() throws Exception {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 204);
        AppContext.init(RuntimeEnvironment.getApplication());
        com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().setSleepValue(1);
        Activity_BookBrowser_HTML html = start(copy("book.chm", "bright.chm")).get();
        waitForUrl(html, null);

        menu(html, PopHelper.MENU_BRIGHT);
        new BrightnessChangeListener(html).delayDo(40, null);
        assertEquals(0.4F, html.getWindow().getAttributes().screenBrightness, 0.001F);
        new SystemBrightnessListener(html).onSwitchedListener(true, null);
        assertEquals(0.8F, html.getWindow().getAttributes().screenBrightness, 0.001F);

        assertEquals(0, html.getRequestedOrientation());
        menu(html, PopHelper.MENU_ORIENTATION);
        assertEquals(1, html.getRequestedOrientation());
        menu(html, PopHelper.MENU_ORIENTATION);
        assertEquals(0, html.getRequestedOrientation());

        shadowOf(html).clearNextStartedActivities();
        idle(61000);
        Intent rest = shadowOf(html).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), rest.getComponent().getClassName());
    }

    @Test
    public void restReminderCountsDownAndKeepsDontRemind() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().setSleepValue(30);
        Activity_RestMinder rest = Robolectric.buildActivity(Activity_RestMinder.class).setup().get();
        for (int i = 0; i < 300 && rest.progressBar.getProgress() > 97; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(rest.progressBar.getProgress() <= 97);
        rest.remindCheckBox.setChecked(true);
        rest.findViewById(R.id.yes_btn_id).performClick();
        assertTrue(rest.isFinishing());
        assertEquals(0, com.torbedor.iReader.read.theme.ReaderConfig.getInstance().getThemeSettings().sleepValue);
    }
}
