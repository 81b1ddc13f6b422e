package com.torbedor.iReader.read.Core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file of a book: a plain file, or an entry of a ZIP/EPUB archive whose path is
 * "archive path:entry path".
 */
public class BookFile {
    protected final String path;
    protected final String archivePath;
    protected final String entryName;

    protected BookFile(String path, String archivePath, String entryName) {
        this.path = path;
        this.archivePath = archivePath;
        this.entryName = entryName;
    }

    private static boolean isArchive(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".epub") || lower.endsWith(".zip");
    }

    private static boolean isMarkup(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".opf") || lower.endsWith(".xhtml") || lower.endsWith(".html")
                || lower.endsWith(".htm") || lower.endsWith(".xml") || lower.endsWith(".ncx");
    }

    private static BookFile make(String path, String archivePath, String entryName) {
        if (isMarkup(entryName != null ? entryName : path))
            return new MarkupFile(path, archivePath, entryName);
        return new BookFile(path, archivePath, entryName);
    }

    public static BookFile create(String path) {
        return make(path, null, null);
    }

    public static BookFile fromPath(String path) {
        int p = path.indexOf(':');
        while (p >= 0) {
            String archive = path.substring(0, p);
            if (isArchive(archive) && new File(archive).isFile())
                return make(path, archive, path.substring(p + 1));
            p = path.indexOf(':', p + 1);
        }
        return make(path, null, null);
    }

    public List<BookFile> getChildFiles() {
        List<BookFile> result = new ArrayList<BookFile>();
        if (archivePath == null && isArchive(path)) {
            try {
                ZipFile zip = new ZipFile(path);
                try {
                    Enumeration<? extends ZipEntry> e = zip.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        if (!entry.isDirectory())
                            result.add(make(path + ":" + entry.getName(), path, entry.getName()));
                    }
                } finally {
                    zip.close();
                }
            } catch (IOException e) {
            }
        } else if (archivePath == null) {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File f : files)
                    result.add(make(f.getPath(), null, null));
            }
        }
        return result;
    }

    public String getName() {
        String p = entryName != null ? entryName : path;
        int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf(File.separatorChar));
        return p.substring(slash + 1);
    }

    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String getPath() {
        return path;
    }

    public BookFile getBook() {
        return archivePath == null ? this : create(archivePath);
    }

    public InputStream openInputStream() throws IOException {
        if (archivePath == null)
            return new FileInputStream(path);
        final ZipFile zip = new ZipFile(archivePath);
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            zip.close();
            throw new IOException("No entry " + entryName);
        }
        return new java.io.FilterInputStream(zip.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
