package com.torbedor.iReader.read.theme;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torbedor.iReader.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReaderThemeTest {

    @Test
    public void themesAreListedByWeightAndChosenThemeIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        context.getSharedPreferences("theme_user", 0).edit().putInt("DayBgColor", 0xff112233).commit();
        context.getSharedPreferences("theme_night", 0).edit().putString("DayThemeName", "Night")
                .putInt("DayBgColor", 0xff000000).putInt("DayFontColor", 0xffcccccc).putInt("ThemeWeight", 5).commit();
        ReaderConfig config = ReaderConfig.getInstance();
        config.init();
        assertEquals(Arrays.asList("theme_user", "theme_night"), new ArrayList(config.getDayThemes().keySet()));
        assertEquals("theme_night", ((ThemeInfo) config.getDayThemes().get("theme_night")).name);

        ReaderSettings settings = new ReaderSettings();
        settings.setBgTheme("theme_night");
        settings.setFontSize(30);
        ThemeSettingsStore store = config.getThemeSettings();
        assertEquals(0xff000000, store.getConfig().getBackgroundColor());
        assertEquals(0xffcccccc, store.getConfig().getTextColor());
        assertEquals(30, store.getConfig().getTextSize());
        assertEquals(0xffcccccc, store.colors.fontColor);
        assertEquals("theme_night", context.getSharedPreferences("ReadSetting", 0).getString("DayTheme", null));
        assertEquals(30, context.getSharedPreferences("ReadSetting", 0).getInt("FontSize", 0));

        settings.setFontColor(0xff00ff00);
        assertEquals(0xff00ff00, context.getSharedPreferences("theme_user", 0).getInt("DayFontColor", 0));
    }
}
