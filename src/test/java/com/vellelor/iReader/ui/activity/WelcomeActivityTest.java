package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void aLinkWithExtrasShortensTheSplashAndReachesTheShelf() throws Exception {
        AppContext.splashDelay = 1600;
        Intent link = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        link.setData(Uri.parse("local://SoftUpdateCheck"));
        link.putExtra("NaviIndex", 1);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        assertEquals(500, AppContext.splashDelay);

        Intent next = null;
        long end = System.currentTimeMillis() + 1400;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("local://SoftUpdateCheck"), next.getData());
        assertEquals(1, next.getIntExtra("NaviIndex", 0));
        assertTrue(welcome.isFinishing());
        assertTrue(AppContext.ThemeColors != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
