package com.torbedor.iReader.read.Core.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A text file of a book (OPF, XHTML, HTML, XML, NCX) read as a whole.
 */
public class MarkupFile extends BookFile {
    MarkupFile(String path, String archivePath, String entryName) {
        super(path, archivePath, entryName);
    }

    public boolean isValid() {
        if (archivePath == null)
            return new File(path).isFile();
        try {
            ZipFile zip = new ZipFile(archivePath);
            try {
                return zip.getEntry(entryName) != null;
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public String getContent() {
        try {
            InputStream in = openInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
