package com.torbedor.iReader.read.Book;

import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;

import com.torbedor.iReader.JNI.EpubParser;
import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.JNI.TxtParser;
import com.torbedor.iReader.JNI.ZipOpenMode;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Core.BasePageIndex;
import com.torbedor.iReader.read.Core.BookRenderer;
import com.torbedor.iReader.read.Core.BufferedTextSource;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageLoader;
import com.torbedor.iReader.read.Core.Class.ChapterConfig;
import com.torbedor.iReader.read.Core.Class.LineRange;
import com.torbedor.iReader.read.Core.file.BookFile;
import com.torbedor.iReader.read.Core.layout.Ebk2Book;
import com.torbedor.iReader.read.Core.layout.LayoutUnit;
import com.torbedor.iReader.read.Core.layout.UmdBook;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.ui.BookView_Web;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A book shown page by page in the text reader (TXT, UMD, EBK2, EBK3, EPUB). Opening writes the
 * book's chapter cache (TxtParser, UmdBook, Ebk2Reader or the EBK3 and EPUB text here) and readies
 * core: the chapter index, the text source and the renderer, with the first page laid out at the
 * saved position. As BookCallback it lays out the next and previous pages.
 */
public class TextBook extends Book implements BookCallback {
    private static final int UNIT_MAX = 65536;
    private BasePageIndex index;
    private boolean enabled = true;

    public TextBook(String path) {
        super(path);
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    @Override
    public void open(final Handler handler) {
        handler.sendEmptyMessage(400);
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(ok ? 401 : 402);
            }
        }.start();
    }

    private boolean load() throws IOException {
        if (!new File(path).isFile()) {
            return false;
        }
        String ext = extension(path);
        String cachePath = PathUtil.getCachePath(path);
        File cache = new File(cachePath + ".cache");
        cache.getParentFile().mkdirs();
        String textPath = path;
        String charset;
        ZipOpenMode mode = ZipOpenMode.BLOCKS;
        if (ext.equals("umd")) {
            charset = "UTF-16LE";
            if (!cache.exists()) {
                new UmdBook(path, cachePath).writeCache();
            }
        } else if (ext.equals("ebk") || ext.equals("ebk2")) {
            charset = "UTF-16LE";
        } else if (ext.equals("ebk3")) {
            charset = "UTF-8";
            writeEbk3Cache(cachePath);
        } else if (ext.equals("epub")) {
            charset = "UTF-8";
            mode = ZipOpenMode.PLAIN;
            textPath = cachePath + ".txt";
            if (!cache.exists() || !new File(textPath).exists()) {
                writeEpubCache(cachePath);
            }
        } else {
            charset = bookInfo.charset != null && bookInfo.charset.length() > 0 ? bookInfo.charset : detectCharset(path);
            mode = ZipOpenMode.PLAIN;
            if (!cache.exists()) {
                TxtParser.parse(path, charset, cache.getPath());
            }
        }
        bookInfo.charset = charset;
        index = new Ebk2Book(BookFile.create(path));
        index.prepare();
        if (index.getColumnCount() == -1) {
            return false;
        }
        PageLoader loader = new PageLoader();
        loader.source = index;
        loader.pageInfo = new BufferedTextSource(ext.equals("ebk3") ? new FileEbk3(path)
                : new FileZip(textPath, mode), charset) {
        };
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        loader.layout = new BookRenderer(metrics.widthPixels, metrics.heightPixels);
        loader.layout.applySettings(ReaderConfig.getInstance().getThemeSettings().getConfig());
        core = loader;
        chapters = new ArrayList();
        for (Object chapter : index.getPages()) {
            if (chapter != null)
                chapters.add(chapter);
        }
        ChapterConfig start = new ChapterConfig();
        start.chapterIndex = index.getColumnCount();
        if (bookInfo.readPosition != null && bookInfo.readPosition.length() > 0) {
            try {
                start = ChapterConfig.forOffset(Long.parseLong(bookInfo.readPosition));
            } catch (NumberFormatException e) {
            }
        }
        seek(start);
        loadBookmarks();
        opened = true;
        return true;
    }

    /**
     * GBK unless the file has a byte order mark or is valid UTF-8.
     */
    private static String detectCharset(String path) throws IOException {
        byte[] head = new byte[4096];
        InputStream in = new FileInputStream(path);
        int n;
        try {
            n = Math.max(in.read(head), 0);
        } finally {
            in.close();
        }
        if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE)
            return "UTF-16LE";
        if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF)
            return "UTF-16BE";
        int end = n;
        for (int k = 1; k <= 3 && k <= n; k++) {
            int b = head[n - k] & 0xFF;
            if (b >= 0xC0)
                end = n - k;
            if (b < 0x80 || b >= 0xC0)
                break;
        }
        try {
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(head, 0, end));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    /**
     * Unpacks the EPUB and writes the text of its spine documents, one chapter each, to
     * cachePath.txt and their records to cachePath.cache.
     */
    private void writeEpubCache(String cachePath) throws IOException {
        File folder = new File(cachePath + "_epub");
        folder.mkdirs();
        EpubParser.parse(path, folder.getPath());
        String container = read(new File(folder, "META-INF/container.xml"));
        Matcher m = Pattern.compile("full-path\\s*=\\s*\"([^\"]+)\"").matcher(container);
        if (!m.find()) {
            throw new IOException("EPUB container error");
        }
        File opf = new File(folder, m.group(1));
        String opfText = read(opf);
        Map<String, String> items = new LinkedHashMap<String, String>();
        Matcher item = Pattern.compile("<item\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(opfText);
        while (item.find()) {
            String id = attribute(item.group(), "id");
            String href = attribute(item.group(), "href");
            if (id != null && href != null)
                items.put(id, href);
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(cachePath + ".cache"));
        RandomAccessFile text = new RandomAccessFile(cachePath + ".txt", "rw");
        text.setLength(0);
        try {
            out.writeInt(1);
            Matcher ref = Pattern.compile("<itemref\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(opfText);
            int chapter = 0;
            while (ref.find()) {
                String href = items.get(attribute(ref.group(), "idref"));
                if (href == null)
                    continue;
                String html = read(new File(opf.getParentFile(), java.net.URLDecoder.decode(href, "UTF-8")));
                String title = firstMatch(html, "<h[1-6][^>]*>(.*?)</h[1-6]>");
                if (title == null)
                    title = firstMatch(html, "<title[^>]*>(.*?)</title>");
                byte[] body = htmlToText(html).getBytes("UTF-8");
                if (body.length == 0)
                    continue;
                if (title == null || title.length() == 0)
                    title = "Chapter " + (chapter + 1);
                writeChapter(out, chapter++, text.getFilePointer(), title, body);
                text.write(body);
            }
        } finally {
            out.close();
            text.close();
        }
    }

    /**
     * Writes the EBK3 chapters, read through FileEbk3, to cachePath.cache; a chapter's bytes lie
     * at its id in the upper 32 bits of an offset. Chapters are appended to the book after a pack,
     * so the cache is written on every open.
     */
    private void writeEbk3Cache(String cachePath) throws IOException {
        FileEbk3 file = new FileEbk3(path);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(cachePath + ".cache"));
        try {
            out.writeInt(1);
            for (int id : file.listChapterIds()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                ByteBuffer block;
                while ((block = file.readAt(((long) id << 32) + body.size())).capacity() > 0)
                    body.write(block.array(), 0, block.capacity());
                writeChapter(out, id, (long) id << 32, "Chapter " + (id + 1), body.toByteArray());
            }
        } finally {
            out.close();
            file.closeFile();
        }
    }

    /**
     * The record of one chapter whose bytes start at start: its title, then its text in units of
     * at most UNIT_MAX bytes, cut after a line end where one is.
     */
    private static void writeChapter(DataOutputStream out, int chapter, long start, String title, byte[] body)
            throws IOException {
        byte[] name = title.getBytes("UTF-16LE");
        out.writeByte(9);
        out.writeInt(chapter);
        out.writeLong(start);
        out.writeInt(1);
        out.writeInt(name.length);
        out.write(name);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(body.length);
        int pos = 0;
        while (pos < body.length) {
            int stop = Math.min(pos + UNIT_MAX, body.length);
            if (stop < body.length) {
                int nl = stop;
                while (nl > pos && body[nl - 1] != '\n')
                    nl--;
                if (nl > pos)
                    stop = nl;
                else
                    while (stop > pos && (body[stop] & 0xC0) == 0x80)
                        stop--;
            }
            out.writeByte(0);
            out.writeBoolean(pos == 0 || body[pos - 1] == '\n');
            out.writeLong(start + pos);
            out.writeInt(stop - pos);
            pos = stop;
        }
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String firstMatch(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? htmlToText(m.group(1)).trim() : null;
    }

    private static String htmlToText(String html) {
        String s = html.replaceAll("(?is)<head.*?</head>", "").replaceAll("(?is)<(script|style).*?</\\1>", "")
                .replaceAll("\\s+", " ");
        s = s.replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr)>", "\n").replaceAll("<[^>]*>", "");
        s = Html.fromHtml(s.replace("&nbsp;", " ").replace("\n", "<br>")).toString();
        StringBuilder sb = new StringBuilder();
        for (String line : s.split("\n")) {
            String t = line.trim();
            if (t.length() > 0)
                sb.append(t).append('\n');
        }
        return sb.toString();
    }

    private static String read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0)
                    break;
                n += r;
            }
        } finally {
            in.close();
        }
        return new String(data, "UTF-8");
    }

    /**
     * Lays out the page that starts at the given position (e.g. a chapter's start or
     * index.positionAt(fraction)) into the forward state.
     */
    public void seek(ChapterConfig position) {
        seek(core.getForwardState(), position);
    }

    private void seek(PageLine line, ChapterConfig position) {
        PageLoader loader = core;
        line.state.set(true, position);
        line.state.set(false, position);
        line.startIndex = 0;
        line.endIndex = 0;
        line.fillLine(loader);
        line.endIndex = line.startIndex - 1;
        line.layoutForward(loader, false);
        loader.layout.renderPage(line, null, loader);
    }

    @Override
    public int nextPage(PageLine line) {
        if (!enabled || core == null)
            return -1;
        PageLoader loader = core;
        ChapterConfig current = line.state.getConfig(true);
        line.state.set(true, line.state.getConfig(false));
        line.layoutForward(loader, true);
        if (line.startIndex > line.endIndex) {
            int next = index.getTop(line.state.getChapter(false));
            if (next == -1) {
                seek(line, current);
                return -2;
            }
            ChapterConfig start = new ChapterConfig();
            start.chapterIndex = next;
            seek(line, start);
            return 1;
        }
        loader.layout.renderPage(line, null, loader);
        return 1;
    }

    @Override
    public int prevPage(PageLine line) {
        if (!enabled || core == null)
            return -1;
        PageLoader loader = core;
        List paragraphs = loader.layout.lineConfig.paragraphs;
        ChapterConfig start = line.state.getConfig(true);
        if (start.elementIndex <= 0 && start.offset <= 0) {
            int prev = index.getBottom(start.chapterIndex);
            List units = prev == -1 ? null : index.getPageLines(prev);
            if (units == null || units.size() == 0)
                return -2;
            ChapterConfig end = new ChapterConfig();
            end.chapterIndex = prev;
            end.elementIndex = units.size() - 1;
            end.offset = ((LayoutUnit) units.get(end.elementIndex)).getCharCount();
            line.state.set(true, end);
            line.state.set(false, end);
            line.startIndex = 0;
            line.endIndex = 0;
        }
        Object first = paragraphs.isEmpty() ? null : paragraphs.get(0);
        int oldStart = line.startIndex;
        line.layoutBackward(loader, true);
        boolean relaid = paragraphs.isEmpty() || paragraphs.get(0) != first;
        if (!relaid) {
            line.endIndex = oldStart - 1;
        } else if (line.endIndex >= paragraphs.size()) {
            line.endIndex = paragraphs.size() - 1;
        } else {
            line.endIndex = line.startIndex - 1;
            line.layoutForward(loader, false);
        }
        loader.layout.renderPage(line, null, loader);
        return 1;
    }

    @Override
    public void onChanged(boolean force) {
        if (core != null)
            seek(core.getForwardState().state.getConfig(true));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void savePosition(BookView_Web view, float xFraction, float yFraction) {
        if (core == null)
            return;
        ChapterConfig position = core.getForwardState().state.getConfig(true);
        bookInfo.readPosition = String.valueOf(position.getOffset());
        bookInfo.readPercent = core.source.measure(position);
        bookInfo.readLastTime = System.currentTimeMillis();
        BookDao.getInstance().save(bookInfo);
    }

    /**
     * Stores a bookmark at the start of the page shown: its packed position, progress and the
     * chapter title, newest first.
     */
    public void addBookmark() {
        ChapterConfig position = core.getForwardState().state.getConfig(true);
        Bookmark mark = new Bookmark();
        mark.position = String.valueOf(position.getOffset());
        LineRange range = core.source.findRange(position);
        mark.content = range != null ? range.title : mark.position;
        mark.percent = core.source.measure(position);
        mark.time = System.currentTimeMillis();
        storeBookmark(mark);
    }

    @Override
    public void close() {
        opened = false;
    }
}
