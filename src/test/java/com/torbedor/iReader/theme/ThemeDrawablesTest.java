package com.torbedor.iReader.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeDrawablesTest {
    private File zip;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.zip");
    }

    private static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void writeZip(String[] names, byte[][] data) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            if (data[i] != null) {
                out.write(data[i]);
            }
            out.closeEntry();
        }
        out.close();
    }

    @Test
    public void aDownloadedSkinAnswersColorsAndDrawablesElseTheAppsOwn() throws Exception {
        String colors = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme_color version=\"3\">"
                + "<color name=\"welcome_background\" value=\"#ff112233\"/></theme_color>";
        writeZip(new String[] { "blue/", "blue/ireader_theme_color.xml", "blue/menu_bg.png" },
                new byte[][] { null, colors.getBytes("UTF-8"), png(24, 18) });
        assertTrue(ThemeDrawables.unzipTheme(zip, PathUtil.getThemeRootPath(), "blue"));
        assertTrue(new File(PathUtil.getThemeRootPath() + "blue/menu_bg.png").isFile());

        ThemeBase theme = AppContext.ThemeColors;
        theme.setSkin("blue");
        assertTrue(theme.loadTheme("blue"));
        assertEquals(0xff112233, theme.getColor(R.color.welcome_background));
        int own = RuntimeEnvironment.getApplication().getResources().getColor(R.color.welcome_text);
        assertEquals(own, theme.getColor(R.color.welcome_text));
        Drawable d = theme.getDrawable(R.drawable.menu_bg);
        assertTrue(d instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) d).getBitmap().getWidth());
        assertEquals(12, theme.getBitmap(R.drawable.menu_bg).getHeight());
        assertNull(theme.getDrawable(R.drawable.icon));
        assertFalse(theme.isDefaultTheme("blue"));

        theme.setSkin("系统默认");
        assertTrue(theme.isDefaultTheme("系统默认"));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.welcome_background),
                theme.getColor(R.color.welcome_background));
        assertNull(theme.getDrawable(R.drawable.menu_bg));
    }

    @Test
    public void aSkinOfAnotherVersionIsNotLoaded() throws Exception {
        writeZip(new String[] { "old/", "old/ireader_theme_color.xml" },
                new byte[][] { null, "<theme_color version=\"2\"></theme_color>".getBytes("UTF-8") });
        assertTrue(ThemeDrawables.unzipTheme(zip, PathUtil.getThemeRootPath(), "old"));
        assertFalse(AppContext.ThemeColors.loadTheme("old"));
    }

    @Test
    public void aSkinZippedWithoutItsFolderOrWithSubfoldersIsUnpackedIntoTheSkinFolder() throws Exception {
        writeZip(new String[] { "ireader_theme_color.xml", "red/drawable/menu_bg.png" },
                new byte[][] { "<theme_color version=\"3\"></theme_color>".getBytes("UTF-8"), png(2, 2) });
        assertTrue(ThemeDrawables.unzipTheme(zip, PathUtil.getThemeRootPath(), "red"));
        assertTrue(new File(PathUtil.getThemeRootPath() + "red/ireader_theme_color.xml").isFile());
        assertTrue(new File(PathUtil.getThemeRootPath() + "red/menu_bg.png").isFile());
        assertTrue(AppContext.ThemeColors.loadTheme("red"));
    }

    @Test
    public void entriesLeavingTheSkinFolderAreRefused() throws Exception {
        writeZip(new String[] { "evil/", "evil/../../escaped.png" }, new byte[][] { null, png(2, 2) });
        assertFalse(ThemeDrawables.unzipTheme(zip, PathUtil.getThemeRootPath(), "evil"));
        assertFalse(new File(PathUtil.getThemeRootPath() + "../escaped.png").exists());
    }
}
