package com.torbedor.iReader.JNI;

import com.torbedor.iReader.read.Core.file.BookFile;
import com.torbedor.iReader.read.Core.file.MarkupFile;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * epub解析类
 *
 */
public class EpubParser {
    public static native void parse(String epubPath, String unzipFolder);

    /**
     * Finds the cover of an unpacked EPUB: first a child named like cover.jpg, then through the
     * cover reference in the first .opf child. Returns null when nothing matches or any step
     * throws.
     */
    public static final BookFile findCoverPage(BookFile file) {
        // Case-sensitive and anchored at the end; find() also accepts names such as
        // "bookcover.png", but not "Cover.JPG".
        Pattern coverPattern = Pattern.compile("cover\\.(jpeg|jpg|png|gif)$");
        Matcher coverMatcher = coverPattern.matcher("");

        for (BookFile c : file.getChildFiles()) {
            if (coverMatcher.reset(c.getName()).find()) {
                return c;
            }
        }

        BookFile opfFile = null;

        for (BookFile c : file.getChildFiles()) {
            if (c.getExtension().equals("opf")) {
                opfFile = c;
                break;
            }
        }

        try {
            // Only the first reference tag with type="cover" is used; the value must be in double
            // quotes.
            Pattern opfCoverPattern = Pattern.compile("<reference\\s[^<>]*type\\s*=\\s*\"cover\"[^<>]*>", Pattern.CASE_INSENSITIVE);
            Matcher opfCoverMatcher = opfCoverPattern.matcher("");

            if (opfFile != null) {
                MarkupFile markup = (MarkupFile) opfFile;
                String content = markup.getContent();

                String s = "";
                Matcher m = opfCoverMatcher.reset(content);
                if (m.find()) {
                    s = content.substring(m.start(), m.end());
                }
                if (s.equals("")) {
                    return null;
                }

                // Java lookbehind needs a bounded length, so the spaces around '=' are limited to
                // 10 each.
                m = Pattern.compile("(?<=href\\s{0,10}=\\s{0,10}\")[^\"]*(?=\")", Pattern.CASE_INSENSITIVE).matcher(s);
                if (!m.find()) {
                    return null;
                }
                String ref = s.substring(m.start(), m.end());

                // A target that is not a MarkupFile throws ClassCastException, which the catch
                // below turns into null.
                MarkupFile ff = (MarkupFile) resolveHref(opfFile, ref);
                if (ff == null || !ff.isValid()) {
                    return null;
                }

                String coverContent = ff.getContent();
                if (coverContent.equals("")) {
                    return null;
                }

                // An HTML img tag wins over an SVG image tag when a page has both.
                m = Pattern.compile("<img\\s[^<>]*src\\s*=\\s*\"([^\"]*)(?=\")", Pattern.CASE_INSENSITIVE).matcher(coverContent);
                if (m.find()) {
                    return resolveHref(ff, m.group(1));
                }

                m = Pattern.compile("<image\\s[^<>]*href\\s*=\\s*\"([^\"]*)(?=\")", Pattern.CASE_INSENSITIVE).matcher(coverContent);
                if (m.find()) {
                    // The folder of ref is put before the SVG href, e.g. ref "Text/cover.xhtml"
                    // and href "c.jpg" give "Text/c.jpg" before resolving.
                    int p = ref.lastIndexOf(File.separator);
                    String dir = "";
                    if (p >= 0) {
                        dir = ref.substring(0, p + 1);
                    }
                    return resolveHref(opfFile, dir + m.group(1));
                }
            }
        } catch (Exception e) {
            // 解析出错时视为没有封面
        }

        return null;
    }

    /**
     * Resolves ref against the folder of base; the later of the last separator and ':' marks the
     * folder end. Example: base "a.epub:OPS/content.opf", ref "cover.xhtml" gives
     * "a.epub:OPS/cover.xhtml".
     */
    private static BookFile resolveHref(BookFile base, String ref) {
        if (base == null || ref == null) {
            return null;
        }
        String path = base.getPath();
        int p = path.lastIndexOf(File.separator);
        int q = path.lastIndexOf(':');
        if (p < q) {
            p = q;
        }
        String refPath = "";
        if (p >= 0) {
            refPath = path.substring(0, p + 1) + ref;
        }
        else {
            refPath = ref;
        }
        return BookFile.fromPath(refPath);
    }

    static {
        System.loadLibrary("iReader_epubparser");
    }
}
