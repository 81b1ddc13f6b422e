package com.torbedor.iReader.app;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Image sizes read once per key: later calls with the same key answer without decoding.
 */
public final class ImageDecoder {
    private static ImageDecoder instance;
    private final HashMap<String, BitmapFactory.Options> bounds = new HashMap<String, BitmapFactory.Options>();

    public static synchronized ImageDecoder getInstance() {
        if (instance == null) {
            instance = new ImageDecoder();
        }
        return instance;
    }

    public synchronized BitmapFactory.Options decodeBounds(InputStream stream, String cacheKey, BitmapFactory.Options options) {
        BitmapFactory.Options known = bounds.get(cacheKey);
        if (known != null) {
            return known;
        }
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        if (options.outWidth > 0) {
            bounds.put(cacheKey, options);
        }
        return options;
    }
}
