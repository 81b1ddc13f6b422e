package com.torbedor.iReader.local.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.local.cache.BaseFileFilter;
import com.torbedor.iReader.local.cache.LocalFileAdapter;
import com.torbedor.iReader.local.cache.LocalListAdapter;
import com.torbedor.iReader.local.task.AddBooksTask;
import com.torbedor.iReader.local.task.DeleteBooksTask;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.DialogCallback;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.ModulePop;
import com.torbedor.iReader.ui.extension.pop.module.ModuleLists;

import java.util.ArrayList;

/**
 * 本地书籍
 */
public class ActivityLocalBook extends ActivityLocalBase {

	LocalListAdapter bookManager;
	DialogCallback dialogCallback;
	ModulePop modulePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_browser_book);
		extensions = BaseFileFilter.BOOK_EXTENSIONS;
		imageFilter = false;
		coverPath = PathUtil.getDefaultPath();

		initView();

		listView = (LocalListView) findViewById(R.id.file_browser_list_id);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(0);
		listView.setFastScrollEnabled(true);
		adapter = new LocalFileAdapter(this.getApplicationContext(), handler);
		bookManager = adapter;
		listView.setAdapter(adapter);
		listView.setDataSource(this);
		listView.setOnItemClickListener(new LocalBookItemClickListener(this));
		listView.setOnItemLongClickListener(new LocalBookItemLongClickListener(this));

		modulePop = new ModulePop(getApplicationContext());
		modulePop.setActivity(this);
		modulePop.getButtonBar().initModulesButton(ModuleLists.getLocalModules(), R.drawable.menu_bg, true);
		modulePop.setModuleListener(new LocalBookMenuListener(this));
		modulePop.show();

		loadData();

		registerForContextMenu(listView);
	}

	/**
	 * Folders offer "set as local file folder"; books the add / delete / rename menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (selectedItem == null) {

			return;
		}
		if (selectedItem.isDirectory()) {

			AppContext.showMenuDialog(AppContext.getString(R.string.dialog_menu_setting),
					getResources().getString(R.string.local_file_dir), new LocalBookSettingPathCallback(this), null);
		} else {

			MenuDialog dialog = new MenuDialog(this);
			dialog.setItems(R.array.local_book_menu, new Integer[] {1, 2, 3}, selectedItem.name);
			dialog.setOnMenuItemClickListener(new LocalBookDialogListener(this, dialog));
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
			case 802:
				listView.setMode(msg.arg1);
				onDataLoaded((ArrayList) msg.obj);
				updateListView();
				onLoadFinished();
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}

	@Override
	public final void selectPosition(int pos) {

		if (listView != null) {

			listView.setSelection(pos);
		}
	}

	/**
	 * Resource id of the message shown instead of opening a book, 0 when books can be opened.
	 */
	static int getPluginError() {

		return Pdf.isPlugLibError ? R.string.tanks_tip_pluginerr : 0;
	}

	final void showPluginMissing() {

		ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
		dialog.setGravity(Gravity.CENTER);
		dialog.setMessage(getResources().getString(R.string.tanks_tip_confirm_download_pdf));
		dialog.setButtons(R.array.alert_btn_d, new Boolean[] {Boolean.TRUE, Boolean.FALSE});
		dialog.setTitle(AppContext.getResString(R.string.ask_tital));
		dialog.setListener(new LocalBookPluginDialogListener(this, dialog));
	}

	final void addToShelf() {

		handler.post(new LocalBookAddToShelfTask(this));
	}

	final void deleteBook() {

		handler.post(new LocalBookDeleteTask(this));
	}

	final void renameBook() {

		InputDialog dialog = new InputDialog(this);
		dialog.setTitle(getResources().getString(R.string.file_rename));
		dialog.setInputText(selectedItem.name);
		dialog.setListener(new LocalBookRenameListener(this, dialog));
	}

	/**
	 * Deletes the selected books of the list (DeleteBooksTask, then 806 shows what is left).
	 */
	final void deleteSelectedBook() {

		ScanHandler scanHandler = new ScanHandler(this);
		startTask(new DeleteBooksTask(books, scanHandler), scanHandler);
	}

	/**
	 * Adds the selected books to the shelf (AddBooksTask, then 805 reports the count).
	 */
	final void switchToBookshelf() {

		ScanHandler scanHandler = new ScanHandler(this);
		startTask(new AddBooksTask(books, scanHandler), scanHandler);
	}
}
