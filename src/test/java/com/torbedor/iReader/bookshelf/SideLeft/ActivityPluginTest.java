package com.torbedor.iReader.bookshelf.SideLeft;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityPluginTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();

	@Test
	public void pdfPluginDownloadsPausesResumesInstallsAndUninstalls() throws Exception {
		ActivityPlugin activity = Robolectric.buildActivity(ActivityPlugin.class).setup().get();
		final GroupStatusRelativeLayout_EX row = (GroupStatusRelativeLayout_EX) activity.findViewById(Math.abs("pdf".hashCode()));
		assertNotNull(row);
		final PluginInfo info = (PluginInfo) row.getTag();
		assertEquals(1, info.state);
		assertFalse(Pdf.isPluginAvaliable());

		// a slow link, so that the download can be paused half way
		server.get().rateLimit = 40 * 1024;
		row.getStatusButton().performClick();
		final File temp = new File(PathUtil.getTempPath(info.packageName));
		waitFor("first bytes", new Callable<Boolean>() {
			public Boolean call() {
				return temp.length() > 0 && info.state == 4;
			}
		});
		row.getStatusButton().performClick();
		assertEquals(2, info.state);
		long paused = temp.length();
		Thread.sleep(400);
		assertEquals(paused, temp.length());

		server.get().rateLimit = 0;
		row.getStatusButton().performClick();
		waitFor("installed", new Callable<Boolean>() {
			public Boolean call() {
				return info.state == 3 && activity.installTask == null;
			}
		});
		assertTrue(server.get().getRequests().toString(), server.get().getRequests().contains(
				"GET http://android.reader.example/plugin/pdf.zip Range: bytes=" + paused + "-"));
		assertTrue(Pdf.isPluginAvaliable());
		assertFalse(new File(info.packageName).exists());

		row.performClick();
		LinearLayout bar = (LinearLayout) row.findViewById(1000000000);
		bar.getChildAt(0).performClick();
		// the confirm dialog's first button: confirm
		ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_group_btn);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, info.state);
		assertFalse(Pdf.isPluginAvaliable());
	}
}
