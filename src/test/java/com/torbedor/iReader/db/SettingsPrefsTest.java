package com.torbedor.iReader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {

    @Test
    public void valuesOutliveTheInstanceThatWroteThem() {
        AppContext.init(RuntimeEnvironment.getApplication());
        SettingsPrefs prefs = SettingsPrefs.getInstance();
        prefs.putInt("BookShelfSelection", 4);
        prefs.putString("UserName", "reader");
        prefs.putBoolean("HasAddShorCut", true);
        prefs.putFloat("drawing_anno_stroke", 3.5f);
        prefs.putLong("DataCollect.maxSize", 9000L);

        SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.torbedor.iReader.SharedPreferences", 0);
        assertEquals(4, file.getInt("BookShelfSelection", 0));
        assertEquals("reader", file.getString("UserName", null));
        assertTrue(file.getBoolean("HasAddShorCut", false));
        assertEquals(3.5f, file.getFloat("drawing_anno_stroke", 0f), 0f);
        assertEquals(9000L, file.getLong("DataCollect.maxSize", 0L));
        assertEquals(2.0f, prefs.getFloat("no_such_float"), 0f);
        assertEquals(0L, prefs.getLong("no_such_long"));

        TempPrefs.getInstance().putString("notice", "n1");
        TempPrefs.getInstance().putInt("count", 2);
        TempPrefs fresh = new TempPrefs();
        assertEquals("n1", fresh.getString("notice", null));
        assertEquals(2, fresh.getInt("count", 0));
        assertEquals(-1, prefs.getInt("count", -1));
    }
}
