package com.torbedor.iReader.JNI;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Locale;

public class icu {
    private static final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Sort key of a name: Chinese names sort by their reading, as the Chinese collator orders them.
     */
    public static String sortKey(String name) {
        if (name == null)
            return "";
        byte[] key = collator.getCollationKey(name.toLowerCase()).toByteArray();
        StringBuilder sb = new StringBuilder(key.length * 2);
        for (byte b : key)
            sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    /**
     * Byte length of text in the charset (maxBytes is the callers' size estimate; text such as
     * Chinese in UTF-8 takes more).
     */
    public static int strByteLen(String text, String charset, int maxBytes) throws UnsupportedEncodingException {
        if (charset.equals("UTF-16"))
            charset = "UTF-16BE";
        return text.getBytes(charset).length;
    }

    /**
     * Bounds of the middle third of sy..ey: which 1 gives the lower, 2 the upper bound.
     */
    public static float getRenderPos(float sy, float ey, int which) {
        return sy + (ey - sy) * which / 3.0f;
    }

    private static final java.util.Set<String> fileNames = new java.util.HashSet<String>();

    public static void indexFileName(String name) {
        synchronized (fileNames) {
            fileNames.add(name);
        }
    }
}
