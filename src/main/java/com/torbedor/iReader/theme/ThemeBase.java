/*
 * Base for theme sources: subclasses supply bitmaps, drawables and colors, while this class maps
 * an app resource id to its packaged file name and tells whether that file is a nine-patch or an
 * XML drawable. All three checks write into the single typedValue field, which subclasses must
 * create before use, and they read resources through AppContext. Themed files are found at theme
 * root + theme name + separator + file name.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;

import java.io.File;

public abstract class ThemeBase implements ThemeSource {
    /**
     * Static and shared across all instances. ThemeColors overwrites it each time a theme's color
     * file is parsed.
     */
    public static String themeVersion = "";
    protected String currentTheme;
    protected Context context;
    protected DrawableFactory drawableFactory;
    protected String ownerTheme;
    protected TypedValue typedValue;

    private static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.equals("");
    }

    /**
     * Uses decodeBitmap, so the bitmap keeps its scaled density, unlike loadCurrentThemeBitmap,
     * which stamps 160. Returns null on any failure.
     */
    protected final Bitmap loadThemeBitmap(String str, int i) {
        Bitmap bitmap;
        try {
            String fileName = getFileName(i);
            bitmap = this.drawableFactory.decodeBitmap(String.valueOf(PathUtil.getThemeRootPath() + str + File.separator) + fileName);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public abstract boolean loadTheme(String str);

    protected final Bitmap loadCurrentThemeBitmap(int i) {
        Bitmap bitmap;
        try {
            String fileName = getFileName(i);
            bitmap = this.drawableFactory.loadBitmapForDensity160(String.valueOf(PathUtil.getThemeRootPath() + this.currentTheme + File.separator) + fileName);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public abstract void setCurrentTheme(String str);

    /**
     * Only delegates to the subclass's setCurrentTheme.
     */
    public final void setSkin(String str) {
        setCurrentTheme(str);
    }

    /**
     * True for no skin and for the built-in skin "系统默认".
     */
    public final boolean isDefaultTheme(String str) {
        return isEmpty(str) || "系统默认".equals(str);
    }

    public abstract Bitmap getBitmap(int i);

    public abstract Drawable getDrawable(int i);

    public abstract int getColor(int i);

    public final boolean isNinePatch(int i) {
        Resources resources = AppContext.getAppContext().getResources();
        TypedValue typedValue = this.typedValue;
        // Passing true resolves references, so the string becomes the file path of the final
        // resource.
        resources.getValue(i, typedValue, true);
        if (!isEmpty(typedValue.string)) {
            return ((String) typedValue.string).endsWith(".9.png");
        }
        return false;
    }

    public final boolean isXmlDrawable(int i) {
        Resources resources = AppContext.getAppContext().getResources();
        TypedValue typedValue = this.typedValue;
        resources.getValue(i, typedValue, true);
        if (!isEmpty(typedValue.string)) {
            return ((String) typedValue.string).endsWith(".xml");
        }
        return false;
    }

    public final String getFileName(int i) {
        Resources resources = AppContext.getAppContext().getResources();
        TypedValue typedValue = this.typedValue;
        resources.getValue(i, typedValue, true);
        String str = "";
        if (!isEmpty(typedValue.string)) {
            String str2 = (String) typedValue.string;
            // For example, "res/drawable/bg.9.png" gives "bg.9.png". A string with no slash makes
            // lastIndexOf return -1, so the whole string is kept. The result is empty when the
            // resource has no string value.
            str = str2.substring(str2.lastIndexOf("/") + 1, str2.length());
        }
        return str;
    }
}
