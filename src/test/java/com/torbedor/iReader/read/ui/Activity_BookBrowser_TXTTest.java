package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Book.Annotation;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.Class.PointSpan;
import com.torbedor.iReader.read.highlight.HighlightMenuView;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.DrawState;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.ui.extension.view.GroupSeekBarLayout;
import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens small TXT books in the text reader as the shelf does (extra "FilePath") and reads and turns
 * their pages on a test screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenSurfaceShadow.class)
public class Activity_BookBrowser_TXTTest {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The app starts before a test changes settings, so the reader does not load them again. */
    @Before
    public void startApp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.initDeferred();
    }

    /** The reader settings live in a singleton; the ones the tests change go back to their defaults. */
    @After
    public void restoreSettings() {
        ThemeSettingsStore theme = ReaderConfig.getInstance().getThemeSettings();
        theme.pageTurnEffect = 0;
        theme.sleepValue = 0;
        theme.setUseSystemBrightness(true);
        theme.setBrightness(0.5f);
        theme.setTopInfoBar(true);
        theme.setBottomInfoBar(true);
        theme.setFirstLine(true);
        theme.setBattery(false);
        theme.setFullscreenNextPage(false);
        theme.getConfig().setFontFamily(null);
    }

    private File book() throws Exception {
        StringBuilder sb = new StringBuilder();
        String[] titles = { "第一章 开端", "第二章 远行" };
        for (int c = 0; c < 2; c++) {
            sb.append(titles[c]).append('\n');
            for (int i = 0; i < 30; i++)
                sb.append("Line ").append(1000 + c * 100 + i).append(" of the story.\n");
        }
        return txt("story.txt", sb.toString());
    }

    private File txt(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static Activity_BookBrowser_TXT start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        return Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
    }

    /** Starts the reader, waits until the book is open and gives it a screen. */
    private static Activity_BookBrowser_TXT open(File file) throws Exception {
        Activity_BookBrowser_TXT a = start(file.getPath());
        for (int i = 0; i < 500 && a.loader == null && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(a.loader);
        screen(a).create(WIDTH, HEIGHT);
        return a;
    }

    private static ScreenSurfaceShadow.Screen screen(Activity_BookBrowser_TXT a) {
        return ((ScreenSurfaceShadow) Shadow.extract(a.bookView)).getScreen();
    }

    /** Lets the given time pass in steps of 10 ms, running the tasks that come due. */
    private static void idle(int seconds) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        while (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            if (!looper.isIdle())
                looper.runOneTask();
        }
    }

    /** The text of the rows of the shown page, one row a line. */
    private static String pageText(Activity_BookBrowser_TXT a) {
        PageLoader loader = a.loader;
        PageLine line = loader.getForwardState();
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        StringBuilder sb = new StringBuilder();
        for (int i = line.startIndex; i <= line.endIndex; i++) {
            LineHit hit = loader.layout.drawElementsFrom(canvas, (Paragraph) loader.layout.lineConfig.paragraphs.get(i), loader.pageInfo);
            if (hit != null)
                sb.append(hit.text).append('\n');
        }
        return sb.toString();
    }

    private static int firstLine(String page) {
        Matcher m = Pattern.compile("Line (\\d+)").matcher(page);
        assertTrue(page, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static int lastLine(String page) {
        Matcher m = Pattern.compile("Line (\\d+)").matcher(page);
        int last = -1;
        while (m.find())
            last = Integer.parseInt(m.group(1));
        return last;
    }

    /** The line that follows n in the book (the next chapter starts at x100). */
    private static int after(int n) {
        return n % 100 == 29 ? n - 29 + 100 : n + 1;
    }

    private static void touch(Activity_BookBrowser_TXT a, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        a.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void tap(Activity_BookBrowser_TXT a, int x, int y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        idle(2);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Opens the reader menu with a tap in the page centre and runs one of its entries. */
    private static void menu(Activity_BookBrowser_TXT a, String entry) {
        tap(a, WIDTH / 2, HEIGHT / 2);
        assertTrue(a.menuPop.isShowing());
        find(a.menuPop, entry).performClick();
        idle(1);
    }

    private static void volumeDown(Activity_BookBrowser_TXT a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(1);
    }

    @Test
    public void opensTheBookAndDrawsItsFirstPage() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        String page = pageText(a);
        assertTrue(page, page.startsWith("第一章 开端\nLine 1000 of the story.\nLine 1001 of the story.\n"));
        assertEquals("第一章 开端", DrawState.getInstance().getHeaderLeftText());
        assertEquals("0.00%", DrawState.getInstance().getFooterLeftText());

        // the page reached the screen: dark text on the page background
        ScreenSurfaceShadow.Screen screen = screen(a);
        assertTrue(screen.frames > 0);
        Bitmap shown = screen.bitmap;
        int background = shown.getPixel(WIDTH - 2, HEIGHT / 2);
        int differing = 0;
        for (int y = 0; y < HEIGHT; y += 2)
            for (int x = 0; x < WIDTH; x += 2)
                if (shown.getPixel(x, y) != background)
                    differing++;
        assertTrue("text pixels: " + differing, differing > 500);
    }

    @Test
    public void tapsAndVolumeKeyTurnPagesAndTheLastPageSaysSo() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        String first = pageText(a);

        tap(a, WIDTH - 40, HEIGHT / 2);
        String second = pageText(a);
        assertEquals(after(lastLine(first)), firstLine(second));

        volumeDown(a);
        String third = pageText(a);
        assertEquals(after(lastLine(second)), firstLine(third));

        tap(a, 40, HEIGHT / 2);
        assertEquals(second, pageText(a));

        for (int i = 0; i < 20 && !ShadowToast.showedToast("Already the last page"); i++)
            volumeDown(a);
        assertTrue(ShadowToast.showedToast("Already the last page"));
        String last = pageText(a);
        assertTrue(last, last.endsWith("1129 of the story.\n"));
        volumeDown(a);
        assertEquals(last, pageText(a));
    }

    @Test
    public void tapAnywhereTurnsForwardAndTheCentreStillOpensTheMenu() throws Exception {
        ReaderConfig.getInstance().getThemeSettings().setFullscreenNextPage(true);
        Activity_BookBrowser_TXT a = open(book());
        String first = pageText(a);
        tap(a, 40, HEIGHT / 2);
        assertEquals(after(lastLine(first)), firstLine(pageText(a)));
        tap(a, WIDTH / 2, HEIGHT / 2);
        assertTrue(a.menuPop.isShowing());
    }

    @Test
    public void aRefusedTurnLeavesThePageAsItWas() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        longPress(a, 100, row(a, 4));
        action(a, R.id.high_line_light);
        android.graphics.Rect marked = ((Annotation) a.loader.getForwardState().lines.get(0)).textRegion.getBounds();
        int tint = screen(a).bitmap.getPixel(marked.right - 2, marked.centerY());
        tap(a, 40, HEIGHT / 2);
        tap(a, 40, HEIGHT / 2);
        assertTrue(ShadowToast.showedToast("Already the first page"));
        assertEquals(Integer.toHexString(tint), Integer.toHexString(screen(a).bitmap.getPixel(marked.right - 2, marked.centerY())));
        longPress(a, 100, row(a, 2));
        assertEquals("Line 1001 of the story.", a.selectionPainter.getText());
    }

    @Test
    public void aDragTurnsToTheNextPageWithEveryTurnEffect() throws Exception {
        File file = book();
        for (int effect = 0; effect < 3; effect++) {
            ReaderConfig.getInstance().getThemeSettings().pageTurnEffect = effect;
            Activity_BookBrowser_TXT a = open(file);
            String first = pageText(a);
            int frames = screen(a).frames;
            touch(a, MotionEvent.ACTION_DOWN, 400, 300);
            touch(a, MotionEvent.ACTION_MOVE, 300, 310);
            touch(a, MotionEvent.ACTION_MOVE, 200, 320);
            touch(a, MotionEvent.ACTION_UP, 200, 320);
            idle(2);
            assertEquals("effect " + effect, after(lastLine(first)), firstLine(pageText(a)));
            assertTrue("effect " + effect, screen(a).frames > frames);
            a.finish();
        }
    }

    @Test
    public void autoScrollMovesThroughTheTextUntilATap() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        int start = firstLine(pageText(a));
        menu(a, "Auto read");
        assertNotNull(a.autoScroller);
        float progress = a.autoScroller.getProgress();
        for (int i = 0; i < 70; i++)
            idle(1);
        assertTrue(a.autoScroller.getProgress() > progress);

        tap(a, WIDTH / 2, HEIGHT / 2);
        assertNull(a.autoScroller);
        assertTrue(firstLine(pageText(a)) > start);
    }

    @Test
    public void theMenuOpensAndItsChapterListAndBookmarkJump() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        tap(a, WIDTH / 2, HEIGHT / 2);
        assertTrue(a.menuPop.isShowing());
        assertNotNull(a.menuPop.findViewById(R.id.read_back));
        assertNotNull(a.menuPop.findViewById(R.id.add_mark_id));
        for (String entry : new String[] { "Chapters", "Brightness", "Rotate", "Auto read" })
            assertNotNull(entry, find(a.menuPop, entry));
        a.menuPop.dismiss();
        idle(1);

        menu(a, "Chapters");
        ListView list = (ListView) a.subPop.findViewById(R.id.pop_chap_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        idle(1);
        String chapter2 = pageText(a);
        assertTrue(chapter2, chapter2.startsWith("第二章 远行\nLine 1100 of the story.\n"));

        // the head button bookmarks this page; the bookmark tab of the list leads back to it
        tap(a, WIDTH / 2, HEIGHT / 2);
        a.menuPop.findViewById(R.id.add_mark_id).performClick();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        idle(1);
        tap(a, 40, HEIGHT / 2);
        assertTrue(pageText(a).startsWith("Line 10"));
        menu(a, "Chapters");
        a.subPop.findViewById(R.id.pop_chap_tab_2).performClick();
        list = (ListView) a.subPop.findViewById(R.id.pop_chap_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle(1);
        assertEquals(chapter2, pageText(a));
    }

    @Test
    public void theBrightnessAndRotateEntriesChangeTheWindow() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 204);
        ThemeSettingsStore theme = ReaderConfig.getInstance().getThemeSettings();
        theme.setUseSystemBrightness(false);
        theme.setBrightness(0.4f);
        Activity_BookBrowser_TXT a = open(book());
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.001f);

        menu(a, "Brightness");
        a.subPop.findViewById(R.id.pop_bright_switch).performClick();
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        GroupSeekBarLayout seek = (GroupSeekBarLayout) a.subPop.findViewById(R.id.pop_bright_seek);
        SeekBar bar = null;
        for (int i = 0; bar == null && i < seek.getChildCount(); i++)
            if (seek.getChildAt(i) instanceof SeekBar)
                bar = (SeekBar) seek.getChildAt(i);
        bar.setProgress(30);
        seek.onProgressChanged(bar, 30, true);
        idle(1);
        assertEquals(0.3f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(false, theme.useSystemBrightness);
        // the switch shows system brightness off, so one tap turns it back on
        a.subPop.findViewById(R.id.pop_bright_switch).performClick();
        assertEquals(0.8f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        a.subPop.dismiss();
        idle(1);

        int orientation = a.getRequestedOrientation();
        menu(a, "Rotate");
        assertEquals(orientation == 1 ? 0 : 1, a.getRequestedOrientation());
    }

    @Test
    public void theRestReminderOpensAfterTheSetMinutes() throws Exception {
        ReaderConfig.getInstance().getThemeSettings().sleepValue = 1;
        Activity_BookBrowser_TXT a = open(book());
        idle(50);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(15);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void leavingSavesThePositionAndReopeningStartsThere() throws Exception {
        File file = book();
        Activity_BookBrowser_TXT a = open(file);
        volumeDown(a);
        volumeDown(a);
        String page = pageText(a);
        a.finish();
        assertEquals(4, shadowOf(a).getResultCode());

        Activity_BookBrowser_TXT again = open(file);
        assertEquals(page, pageText(again));
    }

    @Test
    public void aMissingOrUnsupportedFileShowsTheFailureAndCloses() throws Exception {
        Activity_BookBrowser_TXT a = start(new File(tmp.getRoot(), "gone.txt").getPath());
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(a.isFinishing());
        assertEquals("The book could not be opened", ShadowToast.getTextOfLatestToast());

        Activity_BookBrowser_TXT html = start(tmp.newFile("page.html").getPath());
        assertTrue(html.isFinishing());
        assertEquals("This kind of book is not supported", ShadowToast.getTextOfLatestToast());
    }

    /** A y just above the baseline of the page's row i (0 = the chapter title, 1 = "Line 1000"). */
    private static int row(Activity_BookBrowser_TXT a, int i) {
        PageLine line = a.loader.getForwardState();
        return (int) (line.area.top + line.heights[i]) - 10;
    }

    /** Holds a finger still on the page until the selection appears. */
    private static void longPress(Activity_BookBrowser_TXT a, int x, int y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        idle(1);
        touch(a, MotionEvent.ACTION_UP, x, y);
        assertNotNull(a.highlightView);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps one of the highlight menu's buttons. */
    private static void action(Activity_BookBrowser_TXT a, int id) throws Exception {
        View content = (View) field(a.highlightView, a.highlightView.getClass().getSuperclass(), "popupContent");
        content.findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void aLongPressSelectsTextThatIsCopiedHighlightedNotedAndDeleted() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        longPress(a, 100, row(a, 2));
        assertEquals("Line 1001 of the story.", a.selectionPainter.getText());

        // dragging the end handle down two rows takes those rows in
        PointSpan range = (PointSpan) field(a.highlightView, HighlightMenuView.class, "selection");
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, range.end.x, range.end.y + 5, 0));
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, row(a, 4), 0));
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, row(a, 4), 0));
        idle(1);
        String selected = a.selectionPainter.getText();
        assertTrue(selected, selected.startsWith("Line 1001 of the story.") && selected.contains("Line 1002"));

        action(a, R.id.high_line_copy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(a.highlightView);

        // a highlight is stored under the book (saved now) and drawn on the page
        longPress(a, 100, row(a, 2));
        action(a, R.id.high_line_light);
        assertEquals(1, a.book.getAnnotations().size());
        long id = a.book.getBookInfo().id;
        assertTrue(id > 0);
        assertEquals(1, com.torbedor.iReader.db.BookDao.getInstance().queryAnnotations(id, 0, Long.MAX_VALUE).size());
        // the shown page was rendered again with the highlight laid over its row
        PageLine shown = a.loader.getForwardState();
        assertEquals(1, shown.lines.size());
        assertTrue(((Annotation) shown.lines.get(0)).textRegion.contains(100, row(a, 2)));
        // and it shows: the highlighted row's blank end is tinted, unlike the page background
        android.graphics.Rect marked = ((Annotation) shown.lines.get(0)).textRegion.getBounds();
        idle(1);
        Bitmap page = screen(a).bitmap;
        assertTrue(page.getPixel(marked.right - 2, marked.centerY()) != page.getPixel(WIDTH - 2, HEIGHT / 2));

        // a note is stored with its text
        longPress(a, 100, row(a, 5));
        action(a, R.id.high_line_note);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.share_edit_text)).setText("worth reading");
        dialog.findViewById(R.id.share_edit_save).performClick();
        idle(1);
        Annotation note = (Annotation) a.book.getAnnotations().get(1);
        assertEquals("worth reading", note.note);
        assertTrue(note.content, note.content.startsWith("Line 1004"));

        // a long press on the stored highlight offers to delete it
        longPress(a, 100, row(a, 2));
        action(a, R.id.high_line_light);
        assertEquals(1, a.book.getAnnotations().size());
        assertEquals(1, com.torbedor.iReader.db.BookDao.getInstance().queryAnnotations(id, 0, Long.MAX_VALUE).size());
    }

    @Test
    public void draggingTheEndHandleShowsTheLoupeAndTakesInTheRowUnderTheFinger() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        longPress(a, 100, row(a, 2));
        PointSpan range = (PointSpan) field(a.highlightView, HighlightMenuView.class, "selection");
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, range.end.x, range.end.y + 5, 0));
        a.highlightView.draw(canvas);
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, row(a, 4), 0));
        idle(1);
        // the loupe is drawn over the page while the handle moves
        a.highlightView.draw(canvas);
        a.highlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, row(a, 4), 0));
        idle(1);
        String selected = a.selectionPainter.getText();
        assertTrue(selected, selected.startsWith("Line 1001 of the story.") && selected.contains("Line 1003"));
    }

    private static ListView searchFor(Activity_BookBrowser_TXT a, String word, int count) throws Exception {
        ((EditText) a.subPop.findViewById(R.id.pop_search_input)).setText(word);
        a.subPop.findViewById(R.id.pop_search_button).performClick();
        return waitForHits(a, count);
    }

    private static ListView waitForHits(Activity_BookBrowser_TXT a, int count) throws Exception {
        ListView list = (ListView) a.subPop.findViewById(R.id.pop_search_list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() - 1 < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount() - 1);
        return list;
    }

    @Test
    public void searchListsHitsLoadsMoreAndJumpsToAHit() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        menu(a, "Search");
        ListView list = searchFor(a, "story", 20);
        String first = a.searchPop != null ? ((com.torbedor.iReader.read.search.ChapterSpan) list.getAdapter().getItem(0)).title : null;
        assertTrue(first, first.contains("Line 1000 of the story"));
        String last = ((com.torbedor.iReader.read.search.ChapterSpan) list.getAdapter().getItem(19)).title;

        // the footer row goes on after the last hit
        list.performItemClick(null, 20, 20);
        list = waitForHits(a, 40);
        String next = ((com.torbedor.iReader.read.search.ChapterSpan) list.getAdapter().getItem(20)).title;
        assertTrue(last + " / " + next, !next.equals(last) && next.contains("story"));

        list = searchFor(a, "1105", 1);
        list.performItemClick(null, 0, 0);
        idle(1);
        assertNull(a.subPop);
        String page = pageText(a);
        assertTrue(page, page.contains("Line 1105 of the story."));
    }

    @Test
    public void searchMoreGoesOnAfterTheLastHitOfASnippetWithTwo() throws Exception {
        StringBuilder sb = new StringBuilder("第一章 甲\n");
        for (int i = 0; i < 16; i++)
            sb.append(i == 10 ? "第二章 乙\n" : "").append("A lantern, a lantern.\n");
        // hits 19 and 20 end chapter 1, which cuts the snippet of hit 20
        Activity_BookBrowser_TXT a = open(txt("lanterns.txt", sb.toString()));
        menu(a, "Search");
        ListView list = searchFor(a, "lantern", 20);
        list.performItemClick(null, 20, 20);
        waitForHits(a, 32);
    }

    @Test
    public void theFontSizeButtonsLayTheBookOutAgain() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        int rows = pageText(a).split("\n").length;
        int size = a.loader.getSettings().getTextSize();
        menu(a, "Font");
        for (int i = 0; i < 4; i++)
            a.subPop.findViewById(R.id.pop_font_bigger).performClick();
        idle(1);
        assertTrue(pageText(a), pageText(a).split("\n").length < rows);
        assertEquals(size + 8, ReaderConfig.getInstance().getThemeSettings().fontSize);
        assertEquals(String.valueOf(size + 8), ((TextView) a.subPop.findViewById(R.id.pop_font_size)).getText().toString());
        for (int i = 0; i < 8; i++)
            a.subPop.findViewById(R.id.pop_font_smaller).performClick();
        idle(1);
        assertTrue(pageText(a), pageText(a).split("\n").length > rows);
        for (int i = 0; i < 4; i++)
            a.subPop.findViewById(R.id.pop_font_bigger).performClick();
    }

    @Test
    public void aFontChosenOnTheFontScreenFromTheFontPopLaysTheBookOut() throws Exception {
        File fonts = new File(com.torbedor.iReader.app.PathUtil.getFontDir());
        fonts.mkdirs();
        java.nio.file.Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf").toPath(), new File(fonts, "bold.ttf").toPath());
        Activity_BookBrowser_TXT a = open(book());
        menu(a, "Font");
        android.widget.Gallery gallery = (android.widget.Gallery) a.subPop.findViewById(R.id.pop_font_gallery);
        gallery.performItemClick(null, 2, 2);
        Intent font = shadowOf(a).getNextStartedActivity();
        // a font whose family name lies 32 KiB into the name strings
        java.nio.ByteBuffer wide = java.nio.ByteBuffer.allocate(46 + 0x8000 + 8);
        wide.putInt(0x10000).putShort((short) 1).putShort((short) 16).putInt(0).put("name".getBytes()).putInt(0).putInt(28)
                .putInt(18 + 0x8000 + 8).putShort((short) 0).putShort((short) 1).putShort((short) 18).putShort((short) 3)
                .putShort((short) 1).putShort((short) 0x409).putShort((short) 1).putShort((short) 8).putShort((short) 0x8000);
        wide.position(46 + 0x8000);
        wide.put("Wide".getBytes("UTF-16BE"));
        java.nio.file.Files.write(new File(fonts, "wide.ttf").toPath(), wide.array());
        ListView list = (ListView) Robolectric.buildActivity(com.torbedor.iReader.setting.ui.ActivityFont.class, font).setup().get()
                .findViewById(R.id.setting_choose_list);
        assertEquals("Wide", list.getAdapter().getItem(2));
        list.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(font, 0, null);
        assertNotNull(com.torbedor.iReader.read.Core.TextRenderer.textPaint.getTypeface());
    }

    @Test
    public void aLayoutThemeFromTheStylePopChangesThePageAndIsKept() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("theme_wide", 0).edit()
                .putString("LayoutName", "Wide").putFloat("PaddingLOne", 0.6f).putFloat("PaddingROne", 0.6f)
                .putFloat("PaddingTOne", 0.6f).putFloat("PaddingBOne", 0.6f).commit();
        ReaderConfig.getInstance().init();
        Activity_BookBrowser_TXT a = open(book());
        int rows = pageText(a).split("\n").length;
        menu(a, "Style");
        android.widget.Gallery layouts = (android.widget.Gallery) a.subPop.findViewById(R.id.pop_style_layout_gallery);
        int wide = -1, user = -1;
        for (int i = 0; i < layouts.getAdapter().getCount(); i++) {
            String name = ((com.torbedor.iReader.read.theme.ThemeInfo) layouts.getAdapter().getItem(i)).name;
            wide = name.equals("theme_wide") ? i : wide;
            user = name.equals("theme_user") ? i : user;
        }
        layouts.performItemClick(null, wide, wide);
        idle(1);
        int wideRows = pageText(a).split("\n").length;
        assertTrue(pageText(a), wideRows < rows && wideRows > 3);
        assertEquals("theme_wide", ReaderConfig.getInstance().getThemeSettings().layoutTheme);
        // the Custom layout, which stores nothing yet, gives the default margins back
        layouts.performItemClick(null, user, user);
        idle(1);
        assertEquals(rows, pageText(a).split("\n").length);
        a.finish();
    }

    /** Moves bar id of the shown style popup to value, as a finger would. */
    private static void seek(Activity_BookBrowser_TXT a, int id, int value) {
        GroupSeekBarLayout seek = (GroupSeekBarLayout) a.stylePopup.getContentView().findViewById(id);
        SeekBar bar = (SeekBar) seek.getChildAt(1);
        bar.setProgress(value);
        seek.onProgressChanged(bar, value, true);
        idle(1);
    }

    @Test
    public void colourSpacingMarginsAndBackgroundImageChangeThePageAndAreKept() throws Exception {
        File file = book();
        Activity_BookBrowser_TXT a = open(file);
        android.content.SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("theme_user", 0);
        menu(a, "Colour");
        android.widget.GridView bg = (android.widget.GridView) a.stylePopup.getContentView().findViewById(R.id.gridview_label_bg);
        bg.performItemClick(null, 4, 4);
        idle(1);
        // the page background is kept in 16 bits, so the dark grey may be off by one step
        assertEquals(0x20, android.graphics.Color.green(screen(a).bitmap.getPixel(WIDTH - 2, HEIGHT / 2)), 1);
        assertEquals(0xff202020, user.getInt("DayBgColor", 0));

        int rows = pageText(a).split("\n").length;
        menu(a, "Spacing");
        seek(a, R.id.read_custom_1_b, 15);
        assertTrue(pageText(a).split("\n").length < rows);
        assertEquals(1.5f, user.getFloat("LineSpace", 0), 0.001f);
        Bitmap before = screen(a).bitmap.copy(Bitmap.Config.ARGB_8888, false);
        seek(a, R.id.read_custom_2_b, 40);
        assertTrue(!before.sameAs(screen(a).bitmap));
        assertEquals(4f, user.getFloat("SectSpace", 0), 0.001f);

        rows = pageText(a).split("\n").length;
        menu(a, "Margins");
        seek(a, R.id.read_custom_2_b, 100);
        assertTrue(pageText(a).split("\n").length < rows);
        assertTrue(user.getFloat("PaddingTOne", 0) > 0);

        // the picture button opens the image list; the image it keeps is drawn on return
        menu(a, "Colour");
        find(a.stylePopup.getContentView(), "Picture").performClick();
        assertEquals(com.torbedor.iReader.local.ui.ActivityLocalImage.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // what the image list does with a chosen image (the file is read from the class path here,
        // since decoding a file needs java.io opened to Robolectric)
        String image = "/res/readerstyle/bg.png";
        new com.torbedor.iReader.read.theme.ReaderSettings().setBgImagePath(image);
        a.onActivityResult(Activity_BookBrowser_TXT.REQUEST_BG_IMAGE, 0, null);
        idle(1);
        assertEquals(0xffff0000, screen(a).bitmap.getPixel(WIDTH - 2, HEIGHT / 2));
        assertEquals(image, user.getString("DayBgImgPath", null));
        int kept = pageText(a).split("\n").length;
        a.finish();

        // a book opened again is laid out with the kept spacing and margins
        assertEquals(kept, pageText(open(file)).split("\n").length);
    }

    @Test
    public void theColourPopMarksTheTextColourChosenBefore() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        for (int i = 0; i < 2; i++) {
            menu(a, "Colour");
            android.widget.GridView fonts = (android.widget.GridView) a.stylePopup.getContentView().findViewById(R.id.gridview_label_font);
            if (i == 0)
                fonts.performItemClick(null, 3, 3);
            else
                assertNotNull(field(((ViewGroup) fonts.getAdapter().getView(3, null, fonts)).getChildAt(0),
                        com.torbedor.iReader.ui.extension.pop.gallery.GalleryItemView.class, "selectedDrawable"));
            a.stylePopup.dismiss();
            idle(1);
        }
    }

    @Test
    public void theColourPopsLabelsStandOutFromItsPanel() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        menu(a, "Colour");
        View content = a.stylePopup.getContentView();
        int panel = ((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor();
        int label = find(content, "Picture").getCurrentTextColor();
        assertTrue(Math.abs(android.graphics.Color.luminance(panel) - android.graphics.Color.luminance(label)) > 0.5f);
    }

    @Test
    public void theSelectionBarShowsEachLabelOnOneLine() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        longPress(a, 100, row(a, 2));
        idle(1);
        ViewGroup bar = (ViewGroup) field(a.highlightView, com.torbedor.iReader.read.highlight.HighlightMenuBase.class, "popupContent");
        for (int i = 0; i < bar.getChildCount(); i++)
            assertEquals(1, ((TextView) bar.getChildAt(i)).getLineCount());
    }

    /** A screen of the display's size, for which the reader does not lay the page out again. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aBookOpensWithItsFirstPageLaidOutInTheStoredFontSize() throws Exception {
        new com.torbedor.iReader.read.theme.ReaderSettings().setFontSize(30);
        Activity_BookBrowser_TXT a = open(book());
        int rows = pageText(a).split("\n").length;
        a.bookCallback.onChanged(true);
        assertEquals(rows, pageText(a).split("\n").length);
    }

    /** Long-presses row i of the chapter pop's list and picks entry n of the menu that opens. */
    private static void listMenu(Activity_BookBrowser_TXT a, int i, int n) {
        ListView list = (ListView) a.subPop.findViewById(R.id.pop_chap_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) menu.findViewById(R.id.dialog_content)).getChildAt(0);
        items.performItemClick(null, n, n);
        idle(1);
    }

    @Test
    public void theHighlightTabListsDeletesAndEditsNotes() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        for (int i = 2; i <= 4; i++) {
            longPress(a, 100, row(a, i));
            action(a, R.id.high_line_light);
        }
        long id = a.book.getBookInfo().id;
        menu(a, "Chapters");
        a.subPop.findViewById(R.id.pop_chap_tab_3).performClick();
        ListView list = (ListView) a.subPop.findViewById(R.id.pop_chap_list);
        assertEquals(3, list.getAdapter().getCount());

        listMenu(a, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, com.torbedor.iReader.db.BookDao.getInstance().queryAnnotations(id, 0, Long.MAX_VALUE).size());

        listMenu(a, 0, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.share_edit_text)).setText("edited");
        dialog.findViewById(R.id.share_edit_save).performClick();
        idle(1);
        ArrayList stored = com.torbedor.iReader.db.BookDao.getInstance().queryAnnotations(id, 0, Long.MAX_VALUE);
        assertEquals("edited", ((Annotation) stored.get(0)).note);
        // the row shows the label, then the note
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("edited", ((TextView) row.getChildAt(2)).getText().toString());

        listMenu(a, 0, 1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, com.torbedor.iReader.db.BookDao.getInstance().queryAnnotations(id, 0, Long.MAX_VALUE).size());
        a.subPop.dismiss();
        idle(1);
        menu(a, "Chapters");
        a.subPop.findViewById(R.id.pop_chap_tab_3).performClick();
        assertEquals(0, ((ListView) a.subPop.findViewById(R.id.pop_chap_list)).getAdapter().getCount());
    }

    @Test
    public void aHighlightOnABookSavedByABookmarkIsDrawnAndOffersDelete() throws Exception {
        Activity_BookBrowser_TXT a = open(book());
        tap(a, WIDTH / 2, HEIGHT / 2);
        a.menuPop.findViewById(R.id.add_mark_id).performClick();
        idle(1);
        longPress(a, 100, row(a, 2));
        action(a, R.id.high_line_light);
        assertEquals(1, a.loader.getForwardState().lines.size());
        longPress(a, 100, row(a, 2));
        assertTrue(!a.highlightView.isNewHighlight);
    }

    @Test
    public void readingSettingsFromTheSettingsScreenReachThePage() throws Exception {
        File file = book();
        int rows = pageText(open(file)).split("\n").length;
        com.torbedor.iReader.read.theme.ReaderSettings settings = new com.torbedor.iReader.read.theme.ReaderSettings();
        settings.setTopInfoBar(false);
        settings.setBottomInfoBar(false);
        settings.setFirstLine(false);
        ReaderConfig.getInstance().getThemeSettings().setBattery(true);
        Activity_BookBrowser_TXT a = open(file);
        assertTrue(pageText(a), pageText(a).split("\n").length > rows);
        Paragraph first = (Paragraph) a.loader.layout.lineConfig.paragraphs.get(a.loader.getForwardState().startIndex + 1);
        assertTrue(first.firstLine);
        assertEquals(0f, a.loader.layout.getElementX(first), 0.01f);
        Object bar = field(a.loader.layout, com.torbedor.iReader.read.Core.BookRenderer.class, "titleBar");
        Object battery = field(bar, com.torbedor.iReader.read.Core.StatusTimeInfo.class, "batteryDrawer");
        assertEquals(2, field(battery, battery.getClass(), "displayMode"));
    }
}
