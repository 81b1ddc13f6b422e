package com.torbedor.iReader.local.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.bookshelf.item.SortByDateComparator;
import com.torbedor.iReader.bookshelf.item.SortByNameComparator;
import com.torbedor.iReader.bookshelf.item.SortByTypeComparator;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.cache.BookListCache;
import com.torbedor.iReader.local.cache.FileTypeListener;
import com.torbedor.iReader.local.cache.LocalDataSource;
import com.torbedor.iReader.local.cache.LocalListAdapter;
import com.torbedor.iReader.local.task.FileScanTask;
import com.torbedor.iReader.local.task.ScanTask;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The file browser shared by the book and image screens: a folder (or a recursive scan) listed by
 * a FileScanTask, sorted by the "fileSortType" setting, with section labels in mode 1.
 * Task messages: 799 progress, 800 up, 801 back to the browsed folder, 802 list, 803/804 folder
 * created/deleted, 805 added, 806 deleted, 807 scan root, 809 tip, 810 one book deleted.
 */
public abstract class ActivityLocalBase extends ActivityBase implements LocalDataSource, FileTypeListener {

	String[] extensions;
	String[] fileType;
	boolean imageFilter;
	String coverPath;
	String currentPath;
	String positionKey;
	Map<String, Integer> positions;
	LocalListView listView;
	LocalListAdapter adapter;
	BookItem selectedItem;
	View pathButton;
	View backButton;
	View cancelButton;
	View sortButton;
	View pathAnchor;
	View scanAnchor;
	View contextMenuHelper;
	boolean pendingRefresh;
	Dialog dialog;
	LetterPopup letterPopup;
	Dialog sortPopup;
	ScanTask task;
	ArrayList books;
	private String scanRoot;
	private boolean recursive;
	private volatile int scanState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		positions = new HashMap<String, Integer>();
	}

	protected void initView() {

		contextMenuHelper = findViewById(R.id.file_browser_top);
		pathAnchor = findViewById(R.id.file_browser_path);
		scanAnchor = findViewById(R.id.file_browser_type);
		pathButton = findViewById(R.id.file_browser_scan);
		backButton = findViewById(R.id.file_browser_back);
		cancelButton = findViewById(R.id.file_browser_cancel);
		sortButton = findViewById(R.id.file_browser_sort);
		BaseClickListener click = new BaseClickListener(this);
		pathButton.setOnClickListener(click);
		backButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);
		sortButton.setOnClickListener(click);
		pathAnchor.setOnClickListener(new PathTreeClickListener(this));
		scanAnchor.setOnClickListener(new ScanClickListener(this));
	}

	protected void loadData() {

		openPath(coverPath, fileType, false);
	}

	/**
	 * Lists path with the given extensions, dropping the type filter.
	 */
	final void showPathPicker(String path, String[] ext, boolean recursive) {

		fileType = null;
		startScan(path, ext, recursive);
	}

	final void openPath(String path, String[] types, boolean recursive) {

		startScan(path, types != null ? types : extensions, recursive);
	}

	private void startScan(String path, String[] ext, boolean recursive) {

		this.recursive = recursive;
		ScanHandler scanHandler = new ScanHandler(this);
		FileScanTask scan = new FileScanTask(path, scanHandler, ext, recursive);
		scan.setListener(new ScanProgressListener(this));
		startTask(scan, scanHandler);
	}

	final void startTask(ScanTask newTask, ScanHandler scanHandler) {

		if (task != null) {

			task.cancel();
		}
		task = newTask;
		scanHandler.task = newTask;
		newTask.start(SettingsPrefs.getInstance().getInt("fileSortType", 1));
	}

	final void goToParent() {

		File parent = new File(coverPath).getParentFile();
		if (parent != null) {

			openPath(parent.getAbsolutePath(), fileType, false);
		}
	}

	protected void refreshList() {

		openPath(coverPath, fileType, false);
	}

	final void sortList(int sortType) {

		SettingsPrefs.getInstance().putInt("fileSortType", sortType);
		if (books == null) {

			return;
		}
		Comparator comparator = sortType == 2 ? new SortByNameComparator()
				: sortType == 3 ? new SortByDateComparator() : new SortByTypeComparator();
		Collections.sort(books, comparator);
		onDataLoaded(books);
		listView.setSelection(0);
	}

	/**
	 * Drops a deleted file from the list the rows are shown from.
	 */
	final void removeBook(BookItem item) {

		books.remove(item);
		onDataLoaded(books);
	}

	final void updateScanStatus(Integer state) {

		scanState = state.intValue();
	}

	/**
	 * Shows the list: a parent row when the folder has one, then in mode 1 a label row before each
	 * section (folders, then the first letter of the names, "#" for the rest).
	 */
	protected void onDataLoaded(ArrayList data) {

		books = data;
		ArrayList<BookItem> rows = new ArrayList<BookItem>();
		if (!recursive && coverPath != null && !coverPath.equals(Device.getStorageRoot())
				&& new File(coverPath).getParentFile() != null) {

			rows.add(new BookItem(".."));
		}
		if (data != null) {

			String section = null;
			for (Object o : data) {

				BookItem item = (BookItem) o;
				if (listView.mode == 1) {

					String label = item.isDirectory() ? "文件夹" : sectionOf(item.name);
					if (!label.equals(section)) {

						rows.add(new BookItem(label));
						section = label;
					}
				}
				rows.add(item);
			}
		}
		adapter.setData(rows, scanRoot);
	}

	private static String sectionOf(String name) {

		char c = name.length() > 0 ? Character.toUpperCase(name.charAt(0)) : '#';
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	protected final void updateListView() {

		((TextView) pathAnchor).setText(recursive ? scanRoot : coverPath);
		Integer pos = positions.get(positionKey);
		listView.setSelection(pos != null ? pos.intValue() : 0);
	}

	protected final void onLoadFinished() {

		scanState = 0;
		if (dialog != null) {

			dialog.dismiss();
		}
	}

	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {
			case 799:
				if (dialog instanceof LoadingDialog) {

					((LoadingDialog) dialog).setMessage(getString(R.string.file_scan_found, msg.arg1));
				}
				break;
			case 800:
				goToParent();
				break;
			case 801:
				openPath(currentPath, fileType, false);
				break;
			case 803:
			case 804:
				pendingRefresh = true;
				break;
			case 805:
				onLoadFinished();
				AppContext.showToast(Html.fromHtml(String.format(getString(R.string.file_tip_add2shelf),
						Integer.valueOf(msg.arg1))));
				break;
			case 806:
				onLoadFinished();
				onDataLoaded(BookListCache.getList());
				break;
			case 807:
				scanRoot = (String) msg.obj;
				if (!recursive) {

					coverPath = scanRoot;
					currentPath = scanRoot;
					positionKey = scanRoot;
				}
				break;
			case 809:
				if (msg.arg1 != 0) {

					LoadingDialog loading = new LoadingDialog(this);
					loading.setMessage((String) msg.obj);
					loading.setCancelable(true);
					loading.setOnDismissListener(new BaseDismissListener(this));
					dialog = loading;
					loading.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the letter index over the list.
	 */
	@Override
	public void onHeaderClick() {

		letterPopup = new LetterPopup(this, adapter);
		letterPopup.setOnDismissListener(new PopupDismissListener(this));
		letterPopup.show();
	}

	final void showSortPopup() {

		sortPopup = new AlertDialog.Builder(this).setTitle(R.string.local_sort_title)
				.setSingleChoiceItems(R.array.local_sort, SettingsPrefs.getInstance().getInt("fileSortType", 1) - 1,
						new SortClickListener(this)).create();
		sortPopup.setOnDismissListener(new PopupDismissListener(this));
		sortPopup.show();
	}

	/**
	 * Limits the list of the current folder to the chosen types.
	 */
	@Override
	public void onTypeSelected(String[] types) {

		fileType = types;
		openPath(coverPath, fileType, false);
	}

	/**
	 * Stops the running task (a dismissed progress dialog cancels its scan or batch).
	 */
	static void access$200(ActivityLocalBase activity) {

		if (activity.task != null) {

			activity.task.cancel();
		}
	}
}
