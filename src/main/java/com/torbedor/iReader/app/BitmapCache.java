package com.torbedor.iReader.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapCache {
    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId, BitmapFactory.Options options) {
        return ImageCache.getInstance().getBitmap(resId, options);
    }
}
