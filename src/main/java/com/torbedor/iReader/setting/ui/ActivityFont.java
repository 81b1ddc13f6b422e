package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.font.FontException;
import com.torbedor.iReader.read.font.FontNameReader;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Font chooser: the system font, then each font file of the font folder under its family name. A
 * tap writes the font into the current style theme, applies that theme to the reader and closes
 * the screen.
 */
public class ActivityFont extends ActivityBase implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_choose_list);
		((TitleTextView) findViewById(R.id.public_top_text_Id)).setText(R.string.setting_font);
		findViewById(R.id.public_top_btn_l).setOnClickListener(this);
		paths.add(null);
		names.add(getString(R.string.system_default));
		File[] files = new File(PathUtil.getFontDir()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String lower = file.getName().toLowerCase();
				if (!lower.endsWith(".ttf") && !lower.endsWith(".ttc") && !lower.endsWith(".otf"))
					continue;
				try {
					String name = new FontNameReader().getFontName(file.getPath());
					if (name != null) {
						paths.add(file.getPath());
						names.add(name);
					}
				} catch (FontException e) {
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.setting_choose_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_choose_item, names));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		String current = ReaderConfig.getInstance().getThemeSettings().fontName;
		list.setItemChecked(current == null || current.equals("") ? 0 : Math.max(0, names.indexOf(current)), true);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setFont(paths.get(position), names.get(position));
		finish();
	}

	/**
	 * Writes the font file (null: the system font) into the current style theme and applies that
	 * theme to the reader.
	 */
	static void setFont(String path, String name) {
		ThemeSettingsStore settings = ReaderConfig.getInstance().getThemeSettings();
		SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(settings.styleTheme, Context.MODE_PRIVATE).edit();
		if (path == null)
			editor.remove("FontFamily").remove("FontName");
		else
			editor.putString("FontFamily", path).putString("FontName", name);
		editor.commit();
		new ReaderSettings().setFontTheme(settings.styleTheme);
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
