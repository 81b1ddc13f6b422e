package com.torbedor.iReader.market;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.StandInServerRule;
import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.update.DownloadDao;
import com.torbedor.iReader.update.UpdateInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketActivityTest {
	@Rule
	public final StandInServerRule server = new StandInServerRule();

	private static View row(MarketActivity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.market_list);
		return activity.adapter.getView(position, null, list).findViewById(id);
	}

	@Test
	public void pageDownloadIsListedPausedInstalledOpenedAndDeleted() throws Exception {
		final MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
		// the title reads whole on one line between the bar's buttons (text measured natively)
		assertEquals(1, ((TextView) ((ViewGroup) activity.findViewById(R.id.market_back).getParent()).getChildAt(1)).getLineCount());
		waitFor("the download list", new Callable<Boolean>() {
			public Boolean call() {
				return activity.tasks == DownloadManager.getInstance().getAppList();
			}
		});
		assertEquals(0, activity.adapter.getCount());

		// the market page's Download button hands the app's entry of the server's list to the page bridge
		server.get().rateLimit = 40 * 1024;
		String list = new String(new URL(ServerSetting.getBaseUrl() + "/market/list").openStream().readAllBytes(), "UTF-8");
		((MarketWebView.PageBridge) shadowOf(activity.webView).getJavascriptInterface("market"))
				.addTask(new JSONArray(list).getJSONObject(0).toString());
		waitFor("progress", new Callable<Boolean>() {
			public Boolean call() {
				return activity.adapter.getCount() == 1 && ((UpdateInfo) activity.adapter.getItem(0)).downloadState == 1
						&& ((UpdateInfo) activity.adapter.getItem(0)).percent > 0;
			}
		});
		final UpdateInfo notes = (UpdateInfo) activity.adapter.getItem(0);
		// the market page's title arrives: the listed download keeps the "no downloads" note hidden
		shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "Market");
		assertEquals(View.GONE, activity.emptyView.getVisibility());
		assertEquals("Notes", notes.softName);
		String percent = ((TextView) row(activity, 0, R.id.tvPause)).getText().toString();
		assertTrue(percent, percent.endsWith("%") && !percent.equals("0.0%"));

		row(activity, 0, R.id.llPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((UpdateInfo) activity.adapter.getItem(0)).downloadState);

		server.get().rateLimit = 0;
		row(activity, 0, R.id.llDownload).performClick();
		waitFor("the finished download", new Callable<Boolean>() {
			public Boolean call() {
				return ((UpdateInfo) activity.adapter.getItem(0)).downloadState == 4;
			}
		});
		waitFor("the download callback", new Callable<Boolean>() {
			public Boolean call() {
				return server.get().getRequests().toString().contains("/market/callback?id=101&app_callback_type=download");
			}
		});
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(notes.filePath, install.getData().getPath());

		// the app gets installed: the row offers to open it
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((UpdateInfo) activity.adapter.getItem(0)).downloadState);
		row(activity, 0, R.id.llOpen).performClick();
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

		row(activity, 0, R.id.rlAppRecommend).performClick();
		assertEquals(View.VISIBLE, row(activity, 0, R.id.rlDelete).getVisibility());
		row(activity, 0, R.id.llDelete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.adapter.getCount());
		assertFalse(DownloadDao.queryAll().contains(notes));
	}

	@Test
	public void failedDownloadCallbackLeavesTheDownloadFinished() throws Exception {
		final MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
		waitFor("the download list", new Callable<Boolean>() {
			public Boolean call() {
				return activity.tasks == DownloadManager.getInstance().getAppList();
			}
		});
		// the server has no page at the app's callback address: it answers 404
		String list = new String(new URL(ServerSetting.getBaseUrl() + "/market/list").openStream().readAllBytes(), "UTF-8");
		JSONObject app = new JSONArray(list).getJSONObject(1);
		app.put("callback_url", ServerSetting.getBaseUrl() + "/market/nocallback?id=102");
		((MarketWebView.PageBridge) shadowOf(activity.webView).getJavascriptInterface("market")).addTask(app.toString());
		waitFor("the download callback", new Callable<Boolean>() {
			public Boolean call() {
				return server.get().getRequests().toString().contains("/market/nocallback?id=102&app_callback_type=download");
			}
		});
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		UpdateInfo weather = (UpdateInfo) activity.adapter.getItem(0);
		assertEquals(4, weather.downloadState);
		ArrayList rows = DownloadDao.queryAll();
		assertEquals(4, ((UpdateInfo) rows.get(rows.indexOf(weather))).downloadState);
	}
}
