package com.torbedor.iReader.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.BookshelfItem;
import com.torbedor.iReader.log.LogManager;
import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.view.AliquotLinearLayout_EX;
import com.torbedor.iReader.update.UpdateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * App market: tab 1 lists the market's downloads (download, pause, install, open, delete), tab 2
 * shows the market's web page, whose apps are downloaded from there.
 */
public class MarketActivity extends ActivityBase {
	MarketWebView webView;
	MarketAdapter adapter;
	ArrayList tasks = new ArrayList();
	View emptyView;
	View localPanel;
	View onlinePanel;
	AliquotLinearLayout_EX tabBar;
	private int module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		new File(PathUtil.getMarketDir()).mkdirs();
		findViewById(R.id.market_back).setOnClickListener(new MarketBackClickListener(this));
		findViewById(R.id.market_close).setOnClickListener(new MarketCloseClickListener(this));
		findViewById(R.id.market_reload).setOnClickListener(new MarketReloadClickListener(this));
		localPanel = findViewById(R.id.market_local);
		onlinePanel = findViewById(R.id.market_online);
		emptyView = findViewById(R.id.market_empty);
		adapter = new MarketAdapter(this, tasks);
		((ListView) findViewById(R.id.market_list)).setAdapter(adapter);
		webView = (MarketWebView) findViewById(R.id.market_web);
		webView.setLoadingView(findViewById(R.id.market_loading));
		webView.setStateListener(new MarketPageStateHandler(this));
		webView.setTaskActionListener(new MarketTaskActionListener(this));
		webView.setOnLongClickListener(new MarketLongClickListener(this));
		tabBar = (AliquotLinearLayout_EX) findViewById(R.id.market_tab);
		ArrayList modules = new ArrayList();
		modules.add(module(1, R.string.market_tab_local));
		modules.add(module(2, R.string.market_tab_online));
		tabBar.initModulesButton(modules, 0, false);
		tabBar.setListener_Module(new MarketTabSelectListener(this));
		tabBar.checkedModule(1);
		onlinePanel.setVisibility(View.GONE);
		switchModule(this, 1);
		MarketReceiver.setCallback(new MarketInstallListener(this));
		MarketReceiver.register(this);
		DownloadManager.getInstance().setStateListener(new MarketTaskStatusListener(this));
		new Thread(new MarketRefreshRunnable(this)).start();
	}

	private BookshelfItem module(int id, int nameRes) {
		return new BookshelfItem(id, getString(nameRes), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager.getInstance().setStateListener(new MarketTaskStatusListener(this));
	}

	@Override
	public void finish() {
		DownloadManager.getInstance().setStateListener(null);
		MarketReceiver.setCallback(null);
		super.finish();
	}

	final void close() {
		finish();
	}

	/** A package was removed: the list is built again. */
	final void refreshInstall() {
		new Thread(new MarketRefreshRunnable(this)).start();
	}

	/** The downloaded package could not be installed: offer to download it again. */
	final void openTask(UpdateInfo task) {
		ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
		dialog.setButtonItems(R.array.alert_btn_d, new Boolean[] { Boolean.valueOf(true), Boolean.valueOf(false) });
		dialog.setMessageText(AppContext.getString(R.string.market_install_file_error));
		dialog.setTitleText(AppContext.getString(R.string.ask_tital));
		dialog.setTextActionListener(new MarketDialogConfirmListener(this, dialog, task));
	}

	/**
	 * Runs on a worker thread: the market's download tasks, installed apps as "open".
	 */
	final void loadTasks() {
		ArrayList list = new ArrayList();
		synchronized (DownloadManager.getInstance()) {
			Iterator it = DownloadManager.getInstance().getTasks().values().iterator();
			while (it.hasNext()) {
				UpdateInfo info = ((DownloadTask) it.next()).info;
				if (!"market".equals(info.packageType)) {
					continue;
				}
				int i = list.indexOf(info);
				if (i >= 0) {
					list.set(i, info);
				} else {
					list.add(info);
				}
			}
		}
		for (Object o : list) {
			UpdateInfo info = (UpdateInfo) o;
			if (info.downloadState != 1 && info.packageName != null && DownloadManager.getInstance().getListeners() != null
					&& DownloadManager.getInstance().getListeners().contains(new MarketItem(info.packageName))) {
				info.downloadState = 5;
			}
		}
		DownloadManager.getInstance().setAppList(list);
	}

	final void refreshView() {
		tasks = DownloadManager.getInstance().getAppList() != null ? DownloadManager.getInstance().getAppList() : tasks;
		emptyView.setVisibility(tasks.isEmpty() && module == 1 ? View.VISIBLE : View.GONE);
	}

	/** A task was removed (state 0): it leaves the list, so the page can download the app again. */
	final void updateTask(UpdateInfo task) {
		tasks.remove(task);
	}

	static void refreshList(MarketActivity activity) {
		if (activity.adapter != null) {
			activity.adapter.setItems(activity.tasks);
		}
	}

	static void logTaskAction(MarketActivity activity, UpdateInfo info, String action) {
		LogManager.logString("market_" + action, info.packageName);
	}

	static void hideLoading(MarketActivity activity) {
		MarketWebView.checkLoadComplete(activity.webView);
	}

	/** Tab 2 loads the market page the first time it is shown. */
	static void switchModule(MarketActivity activity, int module) {
		activity.module = module;
		if (module == 2 && activity.webView.getUrl() == null) {
			activity.webView.loadUrl(ServerSetting.getBaseUrl() + "/market/");
		}
	}

	static void addTaskToView(MarketActivity activity, UpdateInfo task) {
		int i = activity.tasks.indexOf(task);
		if (i >= 0) {
			activity.tasks.set(i, task);
		} else {
			activity.tasks.add(task);
		}
	}

	static void refreshTaskItem(MarketActivity activity, UpdateInfo task) {
		if (task != null) {
			int i = activity.tasks.indexOf(task);
			if (i >= 0) {
				activity.tasks.set(i, task);
			}
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** 0 when a download can go on; the message of the reason otherwise. */
	static int getDownloadErrorCode() {
		return Device.isStorageAvailable() ? 0 : R.string.market_storage_error;
	}
}
