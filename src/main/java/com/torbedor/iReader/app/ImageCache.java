package com.torbedor.iReader.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.InputStream;

/**
 * Bitmaps of resources and files, kept by id or path. getBitmap answers from the cache; the load
 * methods always decode anew.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private Bitmap cached(String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            bitmap = null;
        }
        return bitmap;
    }

    private void keep(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(int resId, BitmapFactory.Options options) {
        String key = "res:" + resId;
        Bitmap bitmap = cached(key);
        if (bitmap == null) {
            bitmap = loadResourceBitmap(resId, options);
            keep(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmap(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = cached(path);
        if (bitmap == null) {
            bitmap = loadBitmap(path, options);
            keep(path, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmap(String path, int targetHeight, int targetWidth) {
        if (path == null) {
            return null;
        }
        String key = path + "@" + targetWidth + "x" + targetHeight;
        Bitmap bitmap = cached(key);
        if (bitmap == null) {
            bitmap = loadBitmap(path, targetHeight, targetWidth);
            keep(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Decoded at the largest power-of-two reduction that still covers the target size.
     */
    public Bitmap loadBitmap(String path, int targetHeight, int targetWidth) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A file path, or a path into the package like "/res/raw/name.png".
     */
    public Bitmap loadBitmap(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        try {
            if (new File(path).isFile()) {
                return BitmapFactory.decodeFile(path, options);
            }
            if (path.startsWith("/res/")) {
                InputStream in = ImageCache.class.getResourceAsStream(path);
                if (in == null) {
                    Context c = AppContext.getContext();
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    int dot = name.indexOf('.');
                    String folder = path.substring(5, path.lastIndexOf('/'));
                    int id = c.getResources().getIdentifier(dot < 0 ? name : name.substring(0, dot), folder, c.getPackageName());
                    if (id != 0) {
                        in = c.getResources().openRawResource(id);
                    }
                }
                if (in != null) {
                    try {
                        return BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap loadResourceBitmap(int resId, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(AppContext.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forgets what is kept for a file that has changed.
     */
    public void refresh(String path) {
        if (path == null) {
            return;
        }
        for (String key : cache.snapshot().keySet()) {
            if (key.equals(path) || key.startsWith(path + "@")) {
                cache.remove(key);
            }
        }
    }
}
