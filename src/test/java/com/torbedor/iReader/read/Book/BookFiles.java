package com.torbedor.iReader.read.Book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the small book files the format tests open.
 */
public final class BookFiles {
    private BookFiles() {
    }

    static File write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    static byte[] zlib(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished())
            out.write(buf, 0, d.deflate(buf));
        return out.toByteArray();
    }

    static byte[] utf16(String s) {
        return s.getBytes(Charset.forName("UTF-16LE"));
    }

    static File zip(File file, String[] names, byte[][] contents) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(contents[i]);
            zip.closeEntry();
        }
        zip.close();
        return file;
    }

    static File epub(File file, byte[] coverPng) throws IOException {
        return epub(file, coverPng, "Alpha words open the first chapter.");
    }

    static File epub(File file, byte[] coverPng, String firstText) throws IOException {
        String opf = "<?xml version=\"1.0\"?><package><manifest>"
                + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"img\" href=\"images/cover.png\" media-type=\"image/png\"/>"
                + "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
        return zip(file, new String[] { "mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/ch1.xhtml",
                "OEBPS/ch2.xhtml", "OEBPS/images/cover.png" }, new byte[][] { "application/epub+zip".getBytes(),
                ("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>").getBytes(),
                opf.getBytes(), xhtml("Chapter One", firstText),
                xhtml("Chapter Two", "Beta words open the second chapter."), coverPng });
    }

    private static byte[] xhtml(String title, String para) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + para
                + "</p></body></html>").getBytes();
    }

    /** UMD: text book with the given chapters (title, text) and an optional cover. */
    static File umd(File file, String title, String[][] chapters, byte[] cover) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        ByteBuffer offsets = le(4 * chapters.length);
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String[] ch : chapters) {
            offsets.putInt(content.size());
            content.write(utf16(ch[1]));
            byte[] t = utf16(ch[0]);
            titles.write(t.length);
            titles.write(t);
        }
        byte[] text = content.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE });
        tag(out, 1, new byte[] { 1, 0, 0 });
        tag(out, 2, utf16(title));
        tag(out, 11, le(4).putInt(text.length).array());
        tag(out, 10, le(4).putInt(7).array());
        data(out, 7, zlib(text));
        tag(out, 131, le(4).putInt(100).array());
        data(out, 100, offsets.array());
        tag(out, 132, le(4).putInt(101).array());
        data(out, 101, titles.toByteArray());
        if (cover != null) {
            tag(out, 130, le(5).put((byte) 1).putInt(102).array());
            data(out, 102, cover);
        }
        tag(out, 12, le(4).putInt(out.size() + 9).array());
        return write(file, out.toByteArray());
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void tag(ByteArrayOutputStream out, int tag, byte[] payload) throws IOException {
        out.write('#');
        out.write(le(2).putShort((short) tag).array());
        out.write(0);
        out.write(payload.length + 5);
        out.write(payload);
    }

    private static void data(ByteArrayOutputStream out, int check, byte[] payload) throws IOException {
        out.write('$');
        out.write(le(8).putInt(check).putInt(payload.length + 9).array());
        out.write(payload);
    }

    /** EBK2: chapters (title, text) in one 64 KiB block of UTF-16LE text. */
    static File ebk2(File file, String name, String[][] chapters) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        ByteBuffer index = le(72 * chapters.length + 8);
        for (String[] ch : chapters) {
            byte[] t = utf16(ch[0]);
            byte[] body = utf16(ch[1]);
            index.put(t).put(new byte[64 - t.length]).putInt(text.size()).putInt(body.length);
            text.write(body);
        }
        byte[] block = zlib(text.toByteArray());
        index.putInt(0).putInt(block.length);
        byte[] indexZ = zlib(index.array());
        ByteBuffer head = le(104);
        head.putInt(0).putShort((short) 104).putShort((short) 2).putInt(0);
        byte[] n = utf16(name);
        head.put(n).put(new byte[64 - n.length]).putInt(0).putInt(indexZ.length).putInt(0);
        head.putShort((short) chapters.length).putShort((short) 1).putInt(0).putInt(0).putInt(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array());
        out.write(indexZ);
        out.write(block);
        return write(file, out.toByteArray());
    }

    /**
     * CHM (ITSF v3) holding the given files in one LZX stream of uncompressed blocks, with a
     * #SYSTEM that names the default page.
     */
    public static File chm(File file, String[] names, String[] contents, String defaultPage) throws IOException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        int[] offs = new int[names.length];
        int[] lens = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            offs[i] = plain.size();
            byte[] b = contents[i].getBytes("ISO-8859-1");
            lens[i] = b.length;
            plain.write(b);
        }
        byte[] raw = plain.toByteArray();
        int v = (2 << 28) | (raw.length << 4);
        ByteBuffer lzx = le(4 + 12 + raw.length + 1);
        lzx.putShort((short) (v >>> 16)).putShort((short) v).putInt(1).putInt(1).putInt(1).put(raw);
        byte[] content = lzx.array();
        byte[] system = le(8 + defaultPage.length() + 1).putInt(3).putShort((short) 2)
                .putShort((short) (defaultPage.length() + 1)).put(defaultPage.getBytes()).array();
        byte[] reset = le(0x30).putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(raw.length)
                .putLong(content.length).putLong(0x8000).putLong(0).array();
        byte[] control = le(28).putInt(6).put("LZXC".getBytes()).putInt(2).putInt(2).putInt(2).putInt(0).putInt(0).array();
        byte[][] sec0 = { system, reset, control, content };
        String[] sec0Names = { "/#SYSTEM",
                "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable",
                "::DataSpace/Storage/MSCompressed/ControlData", "::DataSpace/Storage/MSCompressed/Content" };
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < sec0.length; i++) {
            entry(entries, sec0Names[i], 0, data.size(), sec0[i].length);
            data.write(sec0[i]);
        }
        for (int i = 0; i < names.length; i++)
            entry(entries, names[i], 1, offs[i], lens[i]);
        int chunkSize = 4096;
        ByteBuffer chunk = le(chunkSize);
        chunk.put("PMGL".getBytes()).putInt(chunkSize - 20 - entries.size()).putInt(0).putInt(-1).putInt(-1);
        chunk.put(entries.toByteArray());
        ByteBuffer itsp = le(0x54);
        itsp.put("ITSP".getBytes()).putInt(1).putInt(0x54).putInt(10).putInt(chunkSize).putInt(2).putInt(1)
                .putInt(-1).putInt(0).putInt(0).putInt(-1).putInt(1).putInt(0x409).put(new byte[16]).putInt(0x54)
                .putInt(-1).putInt(-1).putInt(-1);
        long dirOffset = 0x60, dirLength = 0x54 + chunkSize;
        ByteBuffer itsf = le(0x60);
        itsf.put("ITSF".getBytes()).putInt(3).putInt(0x60).putInt(1).putInt(0).putInt(0x409).put(new byte[32])
                .putLong(0).putLong(0).putLong(dirOffset).putLong(dirLength).putLong(dirOffset + dirLength);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(itsf.array());
        out.write(itsp.array());
        out.write(chunk.array());
        out.write(data.toByteArray());
        return write(file, out.toByteArray());
    }

    private static void entry(ByteArrayOutputStream out, String name, int section, int offset, int length) {
        byte[] n = name.getBytes(Charset.forName("UTF-8"));
        encint(out, n.length);
        out.write(n, 0, n.length);
        encint(out, section);
        encint(out, offset);
        encint(out, length);
    }

    private static void encint(ByteArrayOutputStream out, int v) {
        int shift = 28;
        while (shift > 0 && (v >>> shift) == 0)
            shift -= 7;
        for (; shift > 0; shift -= 7)
            out.write(0x80 | ((v >>> shift) & 0x7F));
        out.write(v & 0x7F);
    }
}
