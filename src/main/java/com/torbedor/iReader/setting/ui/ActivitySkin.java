package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.theme.ThemeDrawables;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtils;
import com.torbedor.iReader.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Skin chooser: the built-in skin, then the skins in the skins folder (unpacked folders and
 * downloaded zip packages). A tap unpacks a package if needed, applies the skin, stores it as the
 * reader theme and closes the screen.
 */
public class ActivitySkin extends ActivityBase implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final ArrayList<String> skins = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_choose_list);
		((TitleTextView) findViewById(R.id.public_top_text_Id)).setText(R.string.setting_skin);
		findViewById(R.id.public_top_btn_l).setOnClickListener(this);
		skins.add("系统默认");
		File[] files = new File(PathUtil.getThemeRootPath()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String name = file.isDirectory() ? file.getName()
						: file.getName().endsWith(".zip") ? FileNameUtil.getBaseName(file.getPath()) : null;
				if (name != null && !skins.contains(name))
					skins.add(name);
			}
		}
		ListView list = (ListView) findViewById(R.id.setting_choose_list);
		ArrayList<String> labels = new ArrayList<String>(skins);
		labels.set(0, getString(R.string.system_default));
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_choose_item, labels));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int current = skins.indexOf(ReaderConfig.getInstance().getGeneralSettings().readerTheme);
		if (current >= 0)
			list.setItemChecked(current, true);
		list.setOnItemClickListener(this);
	}

	/**
	 * The skin's name as the screens show it: the built-in skin as the system-default label.
	 */
	public static String labelOf(String skin) {
		return AppContext.ThemeColors.isDefaultTheme(skin) ? AppContext.getResString(R.string.system_default) : skin;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = skins.get(position);
		if (position > 0 && !new File(PathUtil.getThemeRootPath() + name).isDirectory())
			ThemeDrawables.unzipTheme(new File(PathUtil.getThemeRootPath() + name + ".zip"), PathUtil.getThemeRootPath(), name);
		ReaderConfig.getInstance().getGeneralSettings().setReaderTheme(name);
		AppContext.ThemeColors.setSkin(name);
		setResult(RESULT_OK, new Intent().putExtra("SkinName", name));
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		CommonUtils.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
}
