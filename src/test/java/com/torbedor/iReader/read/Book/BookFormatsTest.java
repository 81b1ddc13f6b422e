package com.torbedor.iReader.read.Book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.JNI.ByteStreamWrapper;
import com.torbedor.iReader.JNI.EpubParser;
import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.chm.ChmEntry;
import com.torbedor.iReader.chm.ChmFile;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.chm.ChmTocParser;
import com.torbedor.iReader.local.cache.BookAnalyzer;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.ChapterMessage;
import com.torbedor.iReader.read.Core.Class.LineHit;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.file.BookFile;
import com.torbedor.iReader.read.Core.layout.Paragraph;
import com.torbedor.iReader.read.search.ChapterLoader;
import com.torbedor.iReader.read.search.LoadListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens books of each format through BookFactory and the text core, as the readers do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookFormatsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> messages = new ArrayList<Integer>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }
    private Object opened;

    /** Opens the book as the readers do and returns the last message: 401 opened, 402 failed. */
    private int open(Book book) throws InterruptedException {
        messages.clear();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
                if (msg.what == 401)
                    opened = msg.obj;
            }
        };
        book.open(handler);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (messages.contains(401) || messages.contains(402))
                break;
            Thread.sleep(10);
        }
        assertEquals(400, (int) messages.get(0));
        return messages.get(messages.size() - 1);
    }

    private static String pageText(Book book) {
        PageLoader loader = book.core;
        PageLine line = loader.getForwardState();
        Bitmap bitmap = Bitmap.createBitmap(loader.layout.getWidth(), loader.layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        loader.draw(line, canvas, false);
        StringBuilder sb = new StringBuilder();
        for (int i = line.startIndex; i <= line.endIndex; i++) {
            LineHit hit = loader.layout.drawElementsFrom(canvas, (Paragraph) loader.layout.lineConfig.paragraphs.get(i), loader.pageInfo);
            if (hit != null)
                sb.append(hit.text).append('\n');
        }
        return sb.toString();
    }

    private static List<String> titles(Book book) {
        List<String> titles = new ArrayList<String>();
        for (Object o : book.getChapters())
            titles.add(((LineRange) o).title);
        return titles;
    }

    private static final int LINES = 1000;

    /** The lines shown on the current page. */
    private static List<String> lines(Book book) {
        List<String> lines = new ArrayList<String>();
        for (String l : pageText(book).split("\n"))
            if (l.length() > 0)
                lines.add(l);
        return lines;
    }

    private void checkTxt(String charset) throws Exception {
        List<String> all = new ArrayList<String>();
        StringBuilder text = new StringBuilder();
        String[] headings = { "第一章 开端", "第二章 远行" };
        for (int c = 1; c <= 2; c++) {
            all.add(headings[c - 1]);
            for (int i = 0; i < LINES; i++)
                all.add(String.format("第%d%04d段正文内容", c, i));
        }
        for (String l : all)
            text.append(l).append('\n');
        File file = BookFiles.write(tmp.newFile("book-" + charset + ".txt"), text.toString().getBytes(charset));
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        assertEquals(charset, book.getBookInfo().charset);
        assertEquals(java.util.Arrays.asList(headings), titles(book));

        TextBook reader = (TextBook) book;
        PageLine line = book.core.getForwardState();
        List<String> page = lines(book);
        assertEquals(all.subList(0, page.size()), page);
        // forward through the whole book, page after page
        int at = page.size();
        while (reader.nextPage(line) == 1) {
            page = lines(book);
            assertEquals(all.subList(at, at + page.size()), page);
            at += page.size();
        }
        assertEquals(all.size(), at);
        // and back again to the first page, each page ending where the later one starts (the
        // first page of a chapter is a full page)
        at = all.indexOf(lines(book).get(0));
        int pages = 0;
        while (reader.prevPage(line) == 1) {
            page = lines(book);
            int from = all.indexOf(page.get(0));
            assertEquals(all.subList(from, from + page.size()), page);
            assertTrue(from < at && from + page.size() >= at);
            at = from;
            pages++;
        }
        assertEquals(0, at);
        assertTrue(pages > 100);

        // a jump to three quarters of the bytes lands on the line holding that byte
        ChapterConfig target = book.core.source.positionAt(0.75f);
        reader.seek(target);
        int bytes = text.toString().getBytes(charset).length * 3 / 4;
        int expected = 0;
        for (int sum = 0; sum + (all.get(expected) + "\n").getBytes(charset).length <= bytes; expected++)
            sum += (all.get(expected) + "\n").getBytes(charset).length;
        assertEquals(all.get(expected), lines(book).get(0));
        assertEquals("第二章 远行", book.core.source.findRange(line.state.getConfig(true)).title);
    }

    @Test
    public void utf8TxtOpensIntoPages() throws Exception {
        checkTxt("UTF-8");
    }

    @Test
    public void gbkTxtOpensIntoPages() throws Exception {
        checkTxt("GBK");
    }

    @Test
    public void aUtf8TxtWithoutHeadingsIsTitledByWholeCharactersOfItsFirstLine() throws Exception {
        String line = "天地玄黄宇宙洪荒日月盈昃辰宿列张寒来暑往秋收冬藏闰余成岁";
        File file = BookFiles.write(tmp.newFile("plain.txt"), (line + "\n").getBytes("UTF-8"));
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        assertEquals(java.util.Arrays.asList(line.substring(0, 20)), titles(book));
    }

    @Test
    public void searchFindsEveryHitInOrder() throws Exception {
        String text = "第一章 甲\n前言关键字在这里\n关键字两次关键字\n第二章 乙\n末尾的关键字\n";
        File file = BookFiles.write(tmp.newFile("search.txt"), text.getBytes("UTF-8"));
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        ChapterConfig start = new ChapterConfig();
        start.chapterIndex = book.core.source.getColumnCount();
        final List<String> hits = new ArrayList<String>();
        ChapterLoader loader = new ChapterLoader(book.core, start);
        loader.setListener(new LoadListener() {
            @Override
            public void onChunk(int chapter, int unit, int offset, String snippet) {
                hits.add(chapter + ":" + offset + ":" + snippet);
            }

            @Override
            public void onFinish(boolean cancelled) {
            }

            @Override
            public void onStart() {
            }
        });
        loader.startLoading("关键字");
        loader.join(5000);
        assertEquals(hits.toString(), 4, hits.size());
        int[] chapters = { 0, 0, 0, 1 };
        int last = -1;
        for (int i = 0; i < 4; i++) {
            String[] hit = hits.get(i).split(":", 3);
            assertEquals(hits.toString(), chapters[i], Integer.parseInt(hit[0]));
            int offset = Integer.parseInt(hit[1]);
            assertTrue(hits.toString(), i == 3 || offset >= last);
            last = offset;
            assertTrue(hit[2], hit[2].contains("关键字"));
        }
        assertTrue(hits.get(0).contains("前言关键字"));
        assertTrue(hits.get(3).contains("末尾的关键字"));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] png() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void epubUnpacksFindsCoverAndPagesChapters() throws Exception {
        File file = BookFiles.epub(tmp.newFile("book.epub"), png());
        BookFile cover = EpubParser.findCoverPage(BookFile.create(file.getPath()));
        assertEquals("cover.png", cover.getName());
        // an SVG cover page in a subfolder names its image relative to that page
        File svg = BookFiles.zip(tmp.newFile("svg.epub"), new String[] { "OEBPS/content.opf", "OEBPS/Text/title.xhtml", "OEBPS/Text/front.png" },
                new byte[][] { "<package><guide><reference type=\"cover\" href=\"Text/title.xhtml\"/></guide></package>".getBytes(),
                        "<svg><image xlink:href=\"front.png\"/></svg>".getBytes(), png() });
        assertEquals(svg.getPath() + ":OEBPS/Text/front.png", EpubParser.findCoverPage(BookFile.create(svg.getPath())).getPath());
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        assertEquals(java.util.Arrays.asList("Chapter One", "Chapter Two"), titles(book));
        assertTrue(new File(PathUtil.getCachePath(file.getPath()) + "_epub/OEBPS/images/cover.png").isFile());
        String first = pageText(book);
        assertTrue(first, first.startsWith("Chapter One\nAlpha words open"));
        assertEquals(1, ((TextBook) book).nextPage(book.core.getForwardState()));
        assertTrue(pageText(book).startsWith("Chapter Two\nBeta words open"));
    }

    @Test
    public void epubCharacterReferencesAreDecodedAndSourceLineBreaksJoin() throws Exception {
        File file = BookFiles.epub(tmp.newFile("refs.epub"), png(), "A&#8212;&#x4E2D;&hellip;&lt;b&gt;&amp;lt;\n  wrapped");
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        assertTrue(pageText(book), pageText(book).startsWith("Chapter One\nA\u2014\u4E2D\u2026<b>&lt; wrapped\n"));
    }

    @Test
    public void umdTextEndingOnABlockBoundaryOpens() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2048; i++)
            text.append("甲乙丙丁戊己庚\n");
        String[][] chapters = { { "第一章", text.toString() } };
        Book umd = (Book) BookFactory.createBook(BookFiles.umd(tmp.newFile("block.umd"), "整块", chapters, null).getPath());
        assertEquals(401, open(umd));
        assertTrue(pageText(umd).startsWith("甲乙丙丁戊己庚\n甲乙丙丁戊己庚\n"));
    }

    @Test
    public void umdAndEbk2OpenWithChapters() throws Exception {
        String[][] chapters = { { "第一章", "甲乙丙丁的故事开始了。\n第二行。\n" }, { "第二章", "后来他们去了远方。\n" } };
        Book umd = (Book) BookFactory.createBook(BookFiles.umd(tmp.newFile("book.umd"), "测试书", chapters, null).getPath());
        assertEquals(401, open(umd));
        assertEquals(java.util.Arrays.asList("第一章", "第二章"), titles(umd));
        assertTrue(pageText(umd).startsWith("甲乙丙丁的故事开始了。\n第二行。"));

        Book ebk = (Book) BookFactory.createBook(BookFiles.ebk2(tmp.newFile("book.ebk"), "测试书", chapters).getPath());
        assertEquals(401, open(ebk));
        assertEquals(java.util.Arrays.asList("第一章", "第二章"), titles(ebk));
        assertTrue(pageText(ebk).startsWith("甲乙丙丁的故事开始了。"));
        assertEquals(1, ((TextBook) ebk).nextPage(ebk.core.getForwardState()));
        assertTrue(pageText(ebk).startsWith("后来他们去了远方。"));
    }

    @Test
    public void ebk3AppendedChaptersReadBack() throws Exception {
        File ebk = new File(tmp.getRoot(), "book.ebk3");
        File index = new File(tmp.getRoot(), "book.idx");
        File c1 = BookFiles.write(tmp.newFile("12.txt"), "first chapter".getBytes());
        File c2 = BookFiles.write(tmp.newFile("13.txt"), "second chapter".getBytes());
        assertEquals(12, FileEbk3.append(ebk.getPath(), c1.getPath(), index.getPath(), 5));
        assertEquals(13, FileEbk3.append(ebk.getPath(), c2.getPath(), index.getPath(), 5));
        FileEbk3.writeBookId(ebk.getPath(), 4321);
        // a chapter the book holds is not appended again
        long size = ebk.length();
        FileEbk3.append(ebk.getPath(), c1.getPath(), index.getPath(), 5);
        assertEquals(size, ebk.length());
        assertEquals(32, index.length());

        FileEbk3 book = new FileEbk3(ebk.getPath());
        assertTrue(book.isOpen());
        assertArrayEquals(new int[] { 12, 13 }, book.listChapterIds());
        assertEquals(4321, book.getBookProperty().bookId);
        InputStream in = new ByteStreamWrapper(book, (13L << 32) + 7);
        byte[] rest = new byte[7];
        assertEquals(7, in.read(rest));
        assertEquals("chapter", new String(rest));
        book.closeFile();
        // the text reader pages the container chapter by chapter
        Book reader = (Book) BookFactory.createBook(ebk.getPath());
        assertEquals(401, open(reader));
        assertTrue(pageText(reader).startsWith("first chapter"));
        assertEquals(1, ((TextBook) reader).nextPage(reader.core.getForwardState()));
        assertTrue(pageText(reader).startsWith("second chapter"));

        File broken = BookFiles.write(tmp.newFile("broken.ebk3"), "not a container".getBytes());
        assertEquals(-1, FileEbk3.append(broken.getPath(), c1.getPath(), index.getPath(), 5));
        assertFalse(new FileEbk3(broken.getPath()).isOpen());
    }

    @Test
    public void chmListsEntriesReadsBytesAndToc() throws Exception {
        String toc = "<HTML>\n<BODY>\n<UL>\n<LI> <OBJECT type=\"text/sitemap\">\n<param name=\"Name\" value=\"Start\">\n"
                + "<param name=\"Local\" value=\"index.htm\">\n</OBJECT>\n<UL>\n<LI> <OBJECT type=\"text/sitemap\">\n"
                + "<param name=\"Name\" value=\"Part 1\">\n<param name=\"Local\" value=\"ch1.htm\">\n</OBJECT>\n</UL>\n</UL>\n</BODY>\n</HTML>\n";
        File file = BookFiles.chm(tmp.newFile("book.chm"), new String[] { "/index.htm", "/ch1.htm", "/toc.hhc" },
                new String[] { "<html>home page</html>", "<html>chapter one</html>", toc }, "/index.htm");
        ChmFile chm = new ChmFile();
        chm.setup(file.getPath(), tmp.newFolder("extract").getPath());
        assertTrue(chm.open());
        ArrayList list = new ArrayList();
        assertEquals(2, chm.listDirectories(list));
        assertEquals("ch1.htm", list.get(1).toString());
        ChmEntry entry = chm.findEntry("/ch1.htm");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(chm.extractEntry(out, entry));
        assertEquals("<html>chapter one</html>", out.toString("ISO-8859-1"));
        assertEquals("/index.htm", chm.getDefaultPage());

        assertTrue(chm.extractToFile(null));
        ArrayList items = new ChmTocParser().parse(chm.resolvePath(chm.tocEntry.name), chm.getEncoding());
        assertEquals(2, items.size());
        ChmTocItem part = (ChmTocItem) items.get(1);
        assertEquals("Part 1", part.title);
        assertEquals("ch1.htm", part.getUrl());
        assertTrue(((ChmTocItem) items.get(0)).isChapter());
        assertFalse(part.isChapter());

        // the HTML reader's book serves the default page from the local server
        Book book = (Book) BookFactory.createBook(file.getPath());
        assertEquals(401, open(book));
        assertEquals(2, book.getChapters().size());
        String url = ((ChapterMessage) opened).url;
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/index.htm"));
        InputStream page = new URL(url).openStream();
        assertEquals("<html>home page</html>", new String(readAll(page), "ISO-8859-1"));
        page.close();

        // a CHM compiled with LZX compression (formats/lzx.chm, by chmcmd): the second page
        // crosses the first 32 KiB block
        File lzx = BookFiles.write(tmp.newFile("lzx.chm"), readAll(getClass().getResourceAsStream("/formats/lzx.chm")));
        ChmFile compressed = new ChmFile();
        compressed.setup(lzx.getPath(), tmp.newFolder("lzx").getPath());
        assertTrue(compressed.open());
        String[] words = "alpha beta gamma delta epsilon zeta theta kappa lambda sigma omega river mountain forest ocean desert".split(" ");
        for (int i = 3; i >= 1; i--) {
            StringBuilder expected = new StringBuilder("<html><head><title>Page " + i + "</title></head><body><h1>Page " + i + "</h1>\n");
            for (int j = 0; j < 200; j++) {
                expected.append("<p>").append(i).append('.').append(j);
                for (int k = 0; k < 12; k++)
                    expected.append(' ').append(words[(i * 7 + j * 3 + k * k) % 16]);
                expected.append("</p>\n");
            }
            expected.append("</body></html>\n");
            out.reset();
            assertTrue(compressed.extractEntry(out, compressed.findEntry("/p" + i + ".htm")));
            assertEquals(expected.toString(), out.toString("ISO-8859-1"));
        }

        // damaged compressed data gives a false result or other bytes, never an exception
        byte[] broken = readAll(getClass().getResourceAsStream("/formats/lzx.chm"));
        for (int i = 9300; i < 10300; i += 7)
            broken[i] ^= 0x5A;
        ChmFile garbled = new ChmFile();
        garbled.setup(BookFiles.write(tmp.newFile("garbled.chm"), broken).getPath(), tmp.newFolder("garbled").getPath());
        assertTrue(garbled.open());
        out.reset();
        ChmEntry last = garbled.findEntry("/p3.htm");
        assertFalse(garbled.extractEntry(out, last) && out.toString("ISO-8859-1").contains("<p>3.199 "));

        // a table of contents that ends on the 32 KiB block boundary
        char[] fill = new char[0x8000 - toc.length()];
        java.util.Arrays.fill(fill, 'x');
        ChmFile edge = new ChmFile();
        edge.setup(BookFiles.chm(tmp.newFile("edge.chm"), new String[] { "/index.htm", "/toc.hhc" },
                new String[] { new String(fill), toc }, "/index.htm").getPath(), tmp.newFolder("edge").getPath());
        assertTrue(edge.open());
        assertTrue(edge.extractToFile(null));
        assertEquals(2, new ChmTocParser().parse(edge.resolvePath(edge.tocEntry.name), edge.getEncoding()).size());
        out.reset();
        assertTrue(edge.extractEntry(out, edge.findEntry("/toc.hhc")));
        assertEquals(toc, out.toString("ISO-8859-1"));

        File damaged = BookFiles.write(tmp.newFile("bad.chm"), "ITSX not a chm file at all, just text".getBytes());
        ChmFile bad = new ChmFile();
        bad.setup(damaged.getPath(), tmp.getRoot().getPath());
        assertFalse(bad.open());
    }

    @Test
    public void damagedBooksFailToOpen() throws Exception {
        byte[] junk = "this is not a real book file, only some words".getBytes();
        for (String name : new String[] { "bad.umd", "bad.ebk", "bad.epub", "empty.txt" }) {
            File file = BookFiles.write(tmp.newFile(name), name.equals("empty.txt") ? new byte[0] : junk);
            Book book = (Book) BookFactory.createBook(file.getPath());
            assertEquals(name, 402, open(book));
            assertFalse(book.isOpened());
        }
        Book chm = (Book) BookFactory.createBook(BookFiles.write(tmp.newFile("bad.chm"), junk).getPath());
        assertEquals(402, open(chm));
        assertNull(BookFactory.createBook(tmp.newFile("notes.doc").getPath()));
    }

    @Test
    public void analyzerFindsEpubAndUmdCovers() throws Exception {
        File epub = BookFiles.epub(tmp.newFile("cover.epub"), png());
        File umd = BookFiles.umd(tmp.newFile("cover.umd"), "封面", new String[][] { { "第一章", "正文内容一二三" } }, png());
        BookAnalyzer analyzer = new BookAnalyzer();
        BookItem epubItem = new BookItem(epub);
        epubItem.type = 10;
        BookItem umdItem = new BookItem(umd);
        umdItem.type = 5;
        assertTrue(analyzer.analyzeBook(epubItem, true));
        assertTrue(analyzer.analyzeBook(umdItem, true));
        for (File f : new File[] { epub, umd }) {
            File cover = new File(PathUtil.getTargetPath(f.getPath()));
            assertTrue(cover.getPath(), cover.length() > 0);
            java.io.FileInputStream in = new java.io.FileInputStream(cover);
            byte[] png = readAll(in);
            in.close();
            Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
            assertNotNull(bitmap);
            assertEquals(0xFF336699, bitmap.getPixel(0, 0));
        }
    }
}
