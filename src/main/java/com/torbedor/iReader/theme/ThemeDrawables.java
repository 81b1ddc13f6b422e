/*
 * Theme source backed by files on disk: each theme is a directory under the theme root, which
 * unzipTheme can fill from an archive. setCurrentTheme selects the directory and loads its colors.
 * getDrawable and getBitmap resolve an app resource id to a file in that directory, building state
 * lists, nine-patches or plain bitmaps through a DrawableFactory created on first use. Lookups
 * return null, or the app's own color, when the directory is absent. loadTheme or setCurrentTheme
 * must run first so that typedValue exists.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ThemeDrawables extends ThemeBase {
    private ThemeColors themeColors;

    public ThemeDrawables(String str, Context context) {
        this.ownerTheme = str;
        this.context = context;
        this.themeColors = new ThemeColors();
        String themeRootPath = PathUtil.getThemeRootPath();
        if (themeRootPath != null && !themeRootPath.equals("")) {
            new File(themeRootPath).exists();
        }
    }

    /**
     * Extracts archive file into root str under the subdirectory str2, flattening all entries into
     * that one directory. Returns false on any exception; files written before the failure stay on
     * disk.
     */
    public static boolean unzipTheme(File file, String str, String str2) {
        boolean z2;
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] bArr = new byte[256];
            String str3 = String.valueOf(str) + str2 + File.separator;
            File targetDir = new File(str3);
            if (!targetDir.exists()) {
                // mkdir creates only the last level, so the root str must already exist.
                targetDir.mkdir();
            }
            while (entries.hasMoreElements()) {
                ZipEntry nextElement = entries.nextElement();
                if (nextElement.isDirectory()) {
                    str3 = String.valueOf(str) + str2 + File.separator;
                    File dir = new File(str3);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                } else {
                    String[] split = nextElement.getName().split("/");
                    // Only the last path segment is kept, so "a/b/bg.png" lands at root + name +
                    // "/bg.png". The name's bytes are read as ISO-8859-1 and decoded again as
                    // GB2312.
                    String str4 = String.valueOf(str3) + new String(split[split.length - 1].getBytes("8859_1"), "GB2312");
                    File file2 = new File(str4);
                    // Both the flattened path and the path the raw entry name would give must stay
                    // inside the target. Either one escaping aborts the whole extraction.
                    if (!isInsideDir(new File(str3), file2) || !isInsideDir(new File(str3), new File(str3 + nextElement.getName()))) {
                        throw new IOException("Entry outside of target dir: " + nextElement.getName());
                    }
                    // An existing file of the same name is deleted and then rewritten.
                    if (file2.exists()) {
                        file2.delete();
                    }
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file2));
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(nextElement));
                    while (true) {
                        // Copies in 256-byte chunks until read returns -1.
                        int read = bufferedInputStream.read(bArr, 0, 256);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(bArr, 0, read);
                    }
                    bufferedInputStream.close();
                    bufferedOutputStream.close();
                }
            }
            zipFile.close();
            z2 = true;
        } catch (Exception e) {
            e.printStackTrace();
            z2 = false;
        }
        return z2;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The appended separator stops
     * "/t/theme2/x" from counting as inside "/t/theme".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Parses the app's own XML resource i, with bitmaps taken from the theme directory str.
     * Returns null on failure.
     */
    private Drawable buildStateDrawable(String str, int i) {
        StateListDrawable stateListDrawable = null;
        try {
            stateListDrawable = this.drawableFactory.buildStateList(this.context.getResources().getXml(i), PathUtil.getThemeRootPath() + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Goes through loadCurrentThemeBitmap, so these bitmaps carry density 160, unlike those
     * returned by getBitmap.
     */
    private Bitmap loadResourceBitmap(int i) {
        Bitmap bitmap = null;
        if (FileNameUtil.exists(PathUtil.getThemeRootPath() + this.currentTheme)) {
            try {
                bitmap = null;
                if (new File(PathUtil.getThemeRootPath() + this.currentTheme).exists()) {
                    bitmap = loadCurrentThemeBitmap(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override // com.torbedor.iReader.theme.ThemeBase
    public final Drawable getDrawable(int i) {
        Drawable drawable = null;
        // Created here on first use because the constructor does not create it.
        if (this.drawableFactory == null) {
            this.drawableFactory = new DrawableFactory(this.context, this);
        }
        if (FileNameUtil.exists(PathUtil.getThemeRootPath() + this.currentTheme)) {
            try {
                // XML drawables are checked first. Their items are resolved one by one through the
                // selector.
                if (isXmlDrawable(i)) {
                    drawable = buildStateDrawable(this.currentTheme, i);
                } else if (isNinePatch(i)) {
                    Bitmap loadResourceBitmap = loadResourceBitmap(i);
                    // A missing bitmap or a bitmap without a chunk gives a null drawable.
                    drawable = DrawableFactory.toNinePatch(loadResourceBitmap);
                } else {
                    Bitmap loadResourceBitmap2 = loadResourceBitmap(i);
                    drawable = null;
                    if (loadResourceBitmap2 != null) {
                        drawable = new BitmapDrawable(loadResourceBitmap2);
                    }
                }
            } catch (Exception e) {
                drawable = null;
            }
        }
        return drawable;
    }

    @Override // com.torbedor.iReader.theme.ThemeBase
    public final boolean loadTheme(String str) {
        if (this.themeColors == null) {
            this.themeColors = new ThemeColors();
        }
        if (this.themeColors == null) {
            this.themeColors = new ThemeColors();
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        ThemeColors.parseThemeVersion(str);
        return "3".equals(themeVersion);
    }

    @Override // com.torbedor.iReader.theme.ThemeBase
    public final Bitmap getBitmap(int i) {
        Bitmap bitmap = null;
        if (this.drawableFactory == null) {
            this.drawableFactory = new DrawableFactory(this.context, this);
        }
        if (FileNameUtil.exists(PathUtil.getThemeRootPath() + this.currentTheme)) {
            try {
                bitmap = null;
                if (new File(PathUtil.getThemeRootPath() + this.currentTheme).exists()) {
                    bitmap = loadThemeBitmap(this.currentTheme, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override // com.torbedor.iReader.theme.ThemeBase
    public final void setCurrentTheme(String str) {
        this.currentTheme = str;
        if (this.themeColors == null) {
            this.themeColors = new ThemeColors();
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        // Colors are reloaded on every switch, and loadColors clears the old map first.
        this.themeColors.loadColors(this.currentTheme);
    }

    @Override // com.torbedor.iReader.theme.ThemeSource
    public final boolean matchesTheme(String str) {
        // A null owner theme matches every name.
        return this.ownerTheme == null || this.ownerTheme.equals(str);
    }

    @Override // com.torbedor.iReader.theme.ThemeBase
    public final int getColor(int i) {
        // Depends on setCurrentTheme having created themeColors and loaded its map.
        return this.themeColors.getThemeColor(this.currentTheme, i);
    }
}
