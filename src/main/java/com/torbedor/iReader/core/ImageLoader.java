package com.torbedor.iReader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;

/**
 * Images of the side menu: icons by path, and the header background of the current skin.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Bitmap getBitmap(String path) {
        return ImageCache.getInstance().getBitmap(path, null);
    }

    /**
     * The skin's menu background, else the app's own.
     */
    public Bitmap getThemeBackground() {
        Bitmap bitmap = AppContext.ThemeColors == null ? null : AppContext.ThemeColors.getBitmap(R.drawable.menu_bg);
        return bitmap != null ? bitmap : ImageCache.getInstance().getBitmap(R.drawable.menu_bg, null);
    }

    public Drawable createDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(AppContext.getResources(), bitmap);
    }
}
