/*
 * Lists image files so the user can pick one as a reading background, on top of the
 * ActivityLocalBase browser. onCreate defaults the extensions to image types, resolves a start
 * directory, wires the list view to the adapter, click listeners and this activity as data source,
 * then calls loadData. Loaded rows come back as message 802 and are handed to the base class.
 * Message 808 carries a chosen image path, which is stored on the book named by the "BookPath"
 * extra when there is one, and otherwise compressed into the theme folder for ReaderSettings.
 * finish saves the directory last shown.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.local.cache.BaseFileFilter;
import com.torbedor.iReader.local.cache.LocalFileAdapter;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片搜索
 *
 */
public class ActivityLocalImage extends ActivityLocalBase {

	/**
	 * Taken from the launching Intent's "BookPath" extra; getStringExtra gives null when the extra
	 * is absent, which message 808 handling treats the same as empty.
	 */
	private String bookPath; //在阅读器中进入的BookPath

	/**
	 * Path from the previous 808 message; the row loop uses it to find the button to resync before
	 * it is overwritten with the new path.
	 */
	private String imagePath; //当前选中的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_browser_image);

		// Image extensions are only a default, so any extensions already set on the base keep
		// priority.
		if (extensions == null || extensions.length <= 0) {

			extensions = BaseFileFilter.IMAGE_EXTENSIONS;
		}

		// imageFilter makes the base click, path-tree and scan listeners use image extensions
		// instead of book ones.
		imageFilter = true;
		// The start directory is resolved only when none is set: the saved "LastlocalCoverPath"
		// preference, defaulting to the image dir, and the storage root if that path is missing or
		// unreadable.
		if (coverPath == null || coverPath.equals("")) {

			coverPath = PathUtil.getImageDir();
			coverPath = SettingsPrefs.getInstance().getString("LastlocalCoverPath", coverPath);
			File file = new File(coverPath);
			if (!file.exists() || !file.canRead()) {

				coverPath = Device.getStorageRoot();
			}
		}

		bookPath = "";
		Intent i = getIntent();
		if (i != null) {

			bookPath = i.getStringExtra("BookPath");
		}

		initView();

		listView = (LocalListView) findViewById(R.id.file_browser_list_id);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(0);
		listView.setSmoothScrollbarEnabled(true);
		listView.setFastScrollEnabled(true);// 快速滑动
		// The adapter gets the activity handler, so its results return through handleMessage.
		adapter = new LocalFileAdapter(this.getApplicationContext(), handler);
		listView.setAdapter(adapter);
		// setDataSource also installs the gesture detector and touch listener that report taps on
		// the floating header.
		listView.setDataSource(this);
		listView.setOnItemClickListener(new LocalImageItemClickListener(this));
		listView.setOnItemLongClickListener(new LocalImageItemLongClickListener(this));

		// Loading starts only after the adapter and list exist, because message 802 writes to
		// both.
		loadData();

		registerForContextMenu(listView);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// 用户最后一次停留目录
		SettingsPrefs.getInstance().putString("LastlocalCoverPath", coverPath);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The setting-path dialog is shown only while contextMenuHelper is enabled;
		// LocalImageSettingPathCallback receives the choice.
		if (contextMenuHelper != null && contextMenuHelper.isEnabled()) {

			AppContext.showMenuDialog(AppContext.getString(R.string.dialog_menu_setting),
					AppContext.getAppContext().getResources().getString(R.string.local_file_dir),
					new LocalImageSettingPathCallback(this), null);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
			case 802: {

				// The mode is set before the data arrives, because LocalListView draws its
				// floating label only in mode 1.
				listView.setMode(msg.arg1);
				super.onDataLoaded((ArrayList) msg.obj);
				updateListView();
				onLoadFinished();
			}
				break;
			case 808: {

				if (msg.obj instanceof String) {

					// Only rows attached as children are scanned. The row for the previous
					// imagePath, skipping header rows of type -1, gets the button whose id is in
					// arg2 synced to item.selected.
					int count = listView.getChildCount();
					for (int i = 0; i < count; i++) {

						ViewGroup layout = (ViewGroup) listView.getChildAt(i);
						BookItem item = (BookItem) layout.getTag();

						if (item.getPath().equals(imagePath) && item.type != -1) {

							CompoundButton_EX currentButton = (CompoundButton_EX) layout
									.findViewById(msg.arg2);

							currentButton.setChecked(item.selected);
							if (item.selected) {

								currentButton.setText(AppContext.getAppResources().getString(R.string.btn_apply_ed));
							} else {

								currentButton.setText(AppContext.getAppResources().getString(R.string.btn_apply));
							}
							currentButton.invalidate();
						}
					}

					// 图片新路径
					imagePath = String.valueOf(msg.obj);
					// 设置背景
					if (bookPath != null && !bookPath.equals("")) {

						BookInfo book = BookDao.getInstance().queryBook(bookPath);
						// An empty path resets the book to its default background for book.path
						// instead of clearing it.
						if (imagePath == null || imagePath.equals("")) {

							book.bgImagePath = PathUtil.getDefaultBgPath(book.path);
						} else {

							book.bgImagePath = imagePath;
						}
						BookDao.getInstance().updateBook(book);
					} else {

						// With no book, an empty path clears the global background by setting it
						// to null.
						ReaderSettings settings = new ReaderSettings();
						if (imagePath == null || imagePath.equals("")) {

							settings.setBgImagePath(null);
						} else {

							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							// Height is passed before width: on a 1080 by 1920 screen
							// compressBitmapFile gets y = 1920, x = 1080.
							int x = dm.widthPixels;
							int y = dm.heightPixels;
							// Stays "" when compression throws IOException, and then no background
							// or font theme is applied.
							String newImagePath = "";
							// The output name is fixed, so each new choice is written to the same
							// file.
							String savePath = PathUtil.getThemeDir() + "user_Reader_theme_bg";
							try {

								newImagePath = CommonUtils.compressBitmapFile(imagePath, savePath, y, x);
							} catch (IOException e) {

								e.printStackTrace();
							}

							if (!newImagePath.equals("")) {

								// The output path is reused, so the cache entry for it is
								// refreshed before the path is applied.
								ImageCache.getInstance().refresh(newImagePath);
								settings.setBgImagePath(newImagePath);
								// 自定义背景时指定字体类型theme
								settings.setFontTheme("theme_user");
							}
						}
					}
				}
			}
				break;
			default:
				break;
		}

		// The base class also sees every message, including 802 and 808.
		super.handleMessage(msg);
	}

	@Override
	protected final void onDataLoaded(ArrayList data) {

		super.onDataLoaded(data);
	}

	@Override
	public final void selectPosition(int pos) {

		// listView is null until onCreate assigns it, so a call before then does nothing.
		if (listView != null) {

			listView.setSelection(pos);
		}
	}

	@Override
	protected final void refreshList() {

		super.refreshList();
	}

}
