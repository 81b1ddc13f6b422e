package com.torbedor.iReader.read.Book;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.chm.ChmEntry;
import com.torbedor.iReader.chm.ChmFile;
import com.torbedor.iReader.chm.ChmTocItem;
import com.torbedor.iReader.chm.ChmTocParser;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.read.Core.Class.ChapterMessage;
import com.torbedor.iReader.read.ui.BookView_Web;
import com.torbedor.iReader.server.ClientHandler;
import com.torbedor.iReader.server.LocalServerManager;
import com.torbedor.iReader.server.RequestRouter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A CHM or plain HTML book, served to the WebView by the local HTTP server: CHM entries are
 * decompressed on request, plain HTML is served from the book's folder.
 */
public class HtmlBook extends Book implements RequestRouter {
    private ChmFile chm;
    private final boolean isChm;

    public HtmlBook(String path) {
        super(path);
        isChm = path.toLowerCase().endsWith(".chm");
    }

    @Override
    public void open(final Handler handler) {
        handler.sendEmptyMessage(400);
        new Thread() {
            @Override
            public void run() {
                String page = null;
                try {
                    page = load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (page == null) {
                    handler.sendEmptyMessage(402);
                    return;
                }
                opened = true;
                loadBookmarks();
                ChapterMessage msg = new ChapterMessage();
                if (bookInfo.readPosition != null && bookInfo.readPosition.length() > 0) {
                    msg.url = getChapterUrl(bookInfo.readPosition);
                    msg.scrollX = bookInfo.readOffsetX;
                    msg.scrollY = bookInfo.readOffsetY;
                } else {
                    msg.url = getChapterUrl(page);
                }
                Message m = Message.obtain(handler, 401, msg);
                handler.sendMessage(m);
            }
        }.start();
    }

    private String load() throws IOException {
        if (!isChm) {
            if (!new File(path).exists() || !LocalServerManager.getInstance().startServer(this)) {
                return null;
            }
            return new File(path).getName();
        }
        chm = new ChmFile();
        chm.setup(path, PathUtil.getCacheDir());
        if (!chm.open()) {
            return null;
        }
        if (bookInfo.charset == null) {
            bookInfo.charset = chm.getEncoding();
        }
        if (chm.hasToc() && chm.extractToFile(null)) {
            ArrayList items = new ChmTocParser().parse(chm.resolvePath(chm.tocEntry.name), chm.getEncoding());
            if (items != null) {
                chapters = items;
            }
        }
        if (!LocalServerManager.getInstance().startServer(this)) {
            return null;
        }
        return chm.getDefaultPage();
    }

    public String getChapterUrl(String href) {
        if (href == null) {
            href = "";
        }
        if (href.startsWith("/")) {
            href = href.substring(1);
        }
        return LocalServerManager.getInstance().getUrl() + "/" + href;
    }

    public Object getCurrentChapter(BookView_Web view) {
        String url = view == null ? null : view.getUrl();
        if (url == null) {
            return null;
        }
        String href = hrefOf(url);
        Object page = null;
        for (int i = 0; i < chapters.size(); i++) {
            ChmTocItem item = (ChmTocItem) chapters.get(i);
            String itemUrl = item.getUrl();
            if (itemUrl != null && hrefOf(itemUrl).equalsIgnoreCase(href)) {
                // the entry of the page's anchor, else the page's first entry
                if (url.endsWith(itemUrl)) {
                    return item;
                }
                if (page == null) {
                    page = item;
                }
            }
        }
        return page;
    }

    /**
     * Bookmarks the page the view shows at the given vertical scroll fraction; the newest comes
     * first in the list.
     */
    public void addBookmark(BookView_Web view, float yFraction) {
        Bookmark mark = new Bookmark();
        String url = view.getUrl();
        mark.position = url == null ? "" : hrefOf(url);
        ChmTocItem item = (ChmTocItem) getCurrentChapter(view);
        mark.content = item != null ? item.title : mark.position;
        mark.percent = yFraction;
        mark.time = System.currentTimeMillis();
        storeBookmark(mark);
    }

    private String hrefOf(String url) {
        String base = LocalServerManager.getInstance().getUrl();
        if (url.startsWith(base)) {
            url = url.substring(base.length());
        }
        int hash = url.indexOf('#');
        if (hash >= 0) {
            url = url.substring(0, hash);
        }
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return url;
    }

    @Override
    public void savePosition(BookView_Web view, float xFraction, float yFraction) {
        if (view != null && view.getUrl() != null) {
            bookInfo.readPosition = hrefOf(view.getUrl());
            bookInfo.readZoom = (int) (view.getScale() * 100.0F);
        }
        bookInfo.readOffsetX = xFraction;
        bookInfo.readOffsetY = yFraction;
        bookInfo.readLastTime = System.currentTimeMillis();
        BookDao.getInstance().save(bookInfo);
    }

    @Override
    public void close() {
        opened = false;
        if (chm != null) {
            chm.cancel();
        }
    }

    @Override
    public boolean isAvailable() {
        return opened || chm != null || !isChm;
    }

    @Override
    public boolean handleRequest(OutputStream out, String url) {
        try {
            String name = Uri.decode(hrefOf(url));
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            if (isChm) {
                ChmEntry entry = chm == null ? null : chm.findEntry("/" + name);
                if (entry == null) {
                    ClientHandler.sendNotFound(out, url);
                    return false;
                }
                ClientHandler.sendHeader200(out, entry.length, ClientHandler.getMimeType(name));
                return chm.extractEntry(out, entry);
            }
            File folder = new File(path).getParentFile();
            File file = new File(folder, name);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                ClientHandler.sendNotFound(out, url);
                return false;
            }
            ClientHandler.sendHeader200(out, file.length(), ClientHandler.getMimeType(name));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
