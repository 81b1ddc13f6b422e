package com.torbedor.iReader.setting.ui;

import static com.torbedor.iReader.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.read.Book.BookEntry;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.theme.GeneralSettings;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.read.theme.ThemeSettingsStore;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingDefaultTest {

	/** The settings screen as the shelf opens it. */
	private static ActivitySettingDefault open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettingDefault.class).putExtra("SetType", 0);
		return Robolectric.buildActivity(ActivitySettingDefault.class, intent).setup().get();
	}

	private static ThemeSettingsStore theme() {
		return ReaderConfig.getInstance().getThemeSettings();
	}

	private static boolean switchOf(ActivitySettingDefault a, int id) {
		return ((CompoundButton_EX) ((ViewGroup) a.findViewById(id)).getChildAt(2)).isChecked();
	}

	private static String valueOf(ActivitySettingDefault a, int id) {
		return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(2)).getText().toString();
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(ActivitySettingDefault a, int rowId, int index) {
		a.findViewById(rowId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		list.performItemClick(list.getChildAt(index), index, index);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void switchesAndOptionsStoreWhatTheReaderAndShelfRead() {
		ActivitySettingDefault a = open();
		int[] themeSwitches = { R.id.setting_read_show_state_id, R.id.setting_read_sound_key_id,
				R.id.setting_fullscreen_nextpage_id, R.id.setting_groupItem_read_sh, R.id.setting_groupItem_read_h_book_cover,
				R.id.setting_groupItem_read_sb, R.id.setting_groupItem_read_flip_save_line, R.id.setting_page_3d,
				R.id.setting_read_show_topinfobar_id, R.id.setting_read_show_bottominfobar_id,
				R.id.setting_read_show_battarytype_id };
		String[] keys = { "ShowState", "SoundKey", "FullscreenNextPage", "FirstLine", "BookCover", "BookSide",
				"FlipSaveLine", "Page3d", "TopInfoBar", "BottomInfoBar", "Battery" };
		boolean[] before = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			before[i] = switchOf(a, themeSwitches[i]);
			a.findViewById(themeSwitches[i]).performClick();
		}
		ThemeSettingsStore t = theme();
		boolean[] now = { t.showState, t.soundKey, t.fullscreenNextPage, t.firstLine, t.bookCover, t.bookSide,
				t.flipSaveLine, t.page3d, t.topInfoBar, t.bottomInfoBar, t.battery };
		android.content.SharedPreferences stored = AppContext.getContext().getSharedPreferences("ReadSetting", 0);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], !before[i], now[i]);
			assertEquals(keys[i], !before[i], stored.getBoolean(keys[i], before[i]));
		}

		boolean animationOff = ReaderConfig.getInstance().getGeneralSettings().disableAnimation;
		a.findViewById(R.id.setting_soft_open_book_effect).performClick();
		assertEquals(!animationOff, ReaderConfig.getInstance().getGeneralSettings().disableAnimation);
		a.findViewById(R.id.setting_groupItem_debug_drawRenderArea).performClick();
		a.findViewById(R.id.setting_groupItem_debug_drawLineArea).performClick();
		GeneralSettings general = GeneralSettings.load();
		assertEquals(!animationOff, general.disableAnimation);
		assertTrue(general.drawRenderArea && general.drawLineArea && !general.drawSectArea);

		pick(a, R.id.setting_autoscroll_effect_id, 1);
		pick(a, R.id.setting_pageturn_effect_id, 2);
		pick(a, R.id.setting_light_id, 3);
		pick(a, R.id.setting_sleep_id, 2);
		assertEquals(1, theme().autoScrollEffect);
		assertEquals(2, theme().pageTurnEffect);
		assertEquals(5, theme().lightValue);
		assertEquals(30, theme().sleepValue);
		assertEquals("Slide", valueOf(a, R.id.setting_pageturn_effect_id));
		assertEquals("30 minutes", valueOf(a, R.id.setting_sleep_id));

		ViewGroup cache = (ViewGroup) a.findViewById(R.id.setting_read_down_cache_id);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) cache.getChildAt(0)).getChildAt(1);
		buttons.getChildAt(3).performClick();
		assertEquals(5, theme().downCacheNum);

		// the screen opened again shows what was stored
		ActivitySettingDefault again = open();
		assertEquals(!before[0], switchOf(again, R.id.setting_read_show_state_id));
		assertEquals(!animationOff, switchOf(again, R.id.setting_soft_open_book_effect));
		assertEquals("5 minutes", valueOf(again, R.id.setting_light_id));
		ViewGroup cacheAgain = (ViewGroup) again.findViewById(R.id.setting_read_down_cache_id);
		assertTrue(((CompoundButton_EX) ((ViewGroup) ((ViewGroup) cacheAgain.getChildAt(0)).getChildAt(1)).getChildAt(3)).isChecked());
	}

	@Test
	public void backupThenRestoreBringsBackSettingsAndBooks() throws Exception {
		SettingsPrefs.getInstance().putString("UserName", "reader");
		SettingsPrefs.getInstance().putString("Password", "secret");
		SettingsPrefs.getInstance().putString("UserType", "1");
		SettingsPrefs.getInstance().putString("UserID", "42");
		final ActivitySettingDefault a = open();
		BookInfo book = new BookInfo(Device.getDefaultPath() + "kept.txt");
		book.name = "kept";
		BookDao.getInstance().addBook(book);
		a.findViewById(R.id.setting_read_show_state_id).performClick();
		final boolean backedUp = theme().showState;

		a.findViewById(R.id.setting_soft_backup).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		final String dir = ReaderConfig.getInstance().getGeneralSettings().backupPath;
		waitFor("backup", new Callable<Boolean>() {
			public Boolean call() {
				return "Backup saved.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(new File(dir, "iReader.db").length() > 0);
		assertTrue(new File(dir, "iReader_settings.zip").length() > 0);

		a.findViewById(R.id.setting_read_show_state_id).performClick();
		assertEquals(!backedUp, theme().showState);
		BookDao.getInstance().deleteByPath(book.path);
		assertNull(BookDao.getInstance().queryBook(book.path));

		a.findViewById(R.id.setting_soft_recovery).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("message 2004", new Callable<Boolean>() {
			public Boolean call() {
				return switchOf(a, R.id.setting_read_show_state_id) == backedUp;
			}
		});
		assertEquals(backedUp, theme().showState);
		assertEquals(backedUp, AppContext.getContext().getSharedPreferences("ReadSetting", 0).getBoolean("ShowState", !backedUp));
		assertNotNull(BookDao.getInstance().queryBook(book.path));
	}

	@Test
	public void restoreWithoutBackupFailsAndKeepsSettings() throws Exception {
		final ActivitySettingDefault a = open();
		a.findViewById(R.id.setting_soft_recovery).performClick();
		assertEquals("There is nothing to restore.", ShadowToast.getTextOfLatestToast());

		BookDao.getInstance().getDatabase();
		a.findViewById(R.id.setting_read_show_state_id).performClick();
		final boolean changed = theme().showState;
		a.findViewById(R.id.setting_soft_recovery).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("failure", new Callable<Boolean>() {
			public Boolean call() {
				return "Backup or restore failed.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(changed, theme().showState);
		assertEquals(changed, switchOf(a, R.id.setting_read_show_state_id));
	}

	@Test
	public void tappingTheReadingTabShowsTheReadingPage() {
		ActivitySettingDefault a = open();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.setting_tab);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		a.horizontalScroller.computeScroll();
		a.horizontalScroller.computeScroll();
		assertTrue(a.horizontalScroller.getWidth() > 0);
		assertEquals(a.horizontalScroller.getWidth(), a.horizontalScroller.getScrollX());
	}

	@Test
	public void clearCacheRemovesCacheFilesAndKeepsBooks() throws Exception {
		ActivitySettingDefault a = open();
		File cached = new File(PathUtil.getCacheDir(), "page.cache");
		File cachedDir = new File(PathUtil.getCacheDir(), "book_1");
		cachedDir.mkdirs();
		new FileOutputStream(cached).close();
		new FileOutputStream(new File(cachedDir, "thumb.jpg")).close();
		File book = new File(Device.getDefaultPath(), "book.txt");
		new FileOutputStream(book).close();
		File annotation = new File(PathUtil.getPagePath(BookEntry.fromBookInfo(new BookInfo(book.getPath())), 0, 3));
		new FileOutputStream(annotation).close();

		a.findViewById(R.id.setting_clean_cache_id).performClick();
		waitFor("cache cleared", new Callable<Boolean>() {
			public Boolean call() {
				return "Cache cleared.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(cached.exists());
		assertFalse(cachedDir.exists());
		assertTrue(new File(PathUtil.getCacheDir()).isDirectory());
		assertTrue(book.exists());
		assertTrue(annotation.exists());
	}

	@Test
	public void clearShareDataEmptiesBothStores() {
		ActivitySettingDefault a = open();
		AppContext.getContext().getSharedPreferences("share_1", 0).edit().putString("token", "a").commit();
		AppContext.getContext().getSharedPreferences("share_2", 0).edit().putString("token", "b").commit();
		a.findViewById(R.id.setting_clean_share_data).performClick();
		assertTrue(AppContext.getContext().getSharedPreferences("share_1", 0).getAll().isEmpty());
		assertTrue(AppContext.getContext().getSharedPreferences("share_2", 0).getAll().isEmpty());
		assertEquals("Share accounts cleared.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetRestoresDefaultsOnlyAfterConfirm() {
		ActivitySettingDefault a = open();
		a.findViewById(R.id.setting_read_show_state_id).performClick();
		a.findViewById(R.id.setting_soft_open_book_effect).performClick();
		pick(a, R.id.setting_pageturn_effect_id, 2);
		new ReaderSettings().setBgColor(0xff000000);
		assertFalse(theme().showState);
		assertFalse(ReaderConfig.getInstance().getGeneralSettings().disableAnimation);

		a.findViewById(R.id.setting_resetting).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(theme().showState);
		assertEquals(2, theme().pageTurnEffect);

		a.findViewById(R.id.setting_resetting).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(theme().showState);
		assertEquals(0, theme().pageTurnEffect);
		assertTrue(ReaderConfig.getInstance().getGeneralSettings().disableAnimation);
		assertTrue(GeneralSettings.load().disableAnimation);
		assertTrue(switchOf(a, R.id.setting_read_show_state_id));
		assertEquals("None", valueOf(a, R.id.setting_pageturn_effect_id));
		assertEquals(0xfffffafa, theme().getConfig().getBackgroundColor());
	}

	@Test
	public void skinChooserListsSkinsAndAppliesTheChosenOne() throws Exception {
		String root = PathUtil.getThemeRootPath();
		new File(root, "green").mkdirs();
		FileOutputStream colors = new FileOutputStream(new File(root, "green/ireader_theme_color.xml"));
		colors.write("<theme_color version=\"3\"><color name=\"generral_font_color\" value=\"#FF00FF00\"/></theme_color>".getBytes("UTF-8"));
		colors.close();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "blue.zip")));
		zip.putNextEntry(new ZipEntry("blue/"));
		zip.putNextEntry(new ZipEntry("blue/ireader_theme_color.xml"));
		zip.write("<theme_color version=\"3\"><color name=\"generral_font_color\" value=\"#FF0000FF\"/></theme_color>".getBytes("UTF-8"));
		zip.close();

		ActivitySettingDefault a = open();
		assertEquals(a.getString(R.string.system_default), valueOf(a, R.id.setting_soft_skin_curr));
		int before = AppContext.ThemeColors.getColor(R.color.generral_font_color);
		a.findViewById(R.id.setting_soft_skin_curr).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ActivitySkin.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(3, started.requestCode);

		ActivitySkin skins = Robolectric.buildActivity(ActivitySkin.class, started.intent).setup().get();
		ListView list = (ListView) skins.findViewById(R.id.setting_choose_list);
		assertEquals(3, list.getCount());
		assertEquals(a.getString(R.string.system_default), list.getItemAtPosition(0));
		assertEquals("blue", list.getItemAtPosition(1));
		assertEquals("green", list.getItemAtPosition(2));
		list.performItemClick(list.getChildAt(1), 1, 1);

		assertTrue(skins.isFinishing());
		assertEquals("blue", ReaderConfig.getInstance().getGeneralSettings().readerTheme);
		assertEquals("blue", GeneralSettings.load().readerTheme);
		assertEquals(0xFF0000FF, AppContext.ThemeColors.getColor(R.color.generral_font_color));
		assertTrue(before != 0xFF0000FF);
		assertEquals("blue", valueOf(open(), R.id.setting_soft_skin_curr));
	}

	@Test
	public void fontChooserListsFamiliesAndSetsTheReaderFont() throws Exception {
		File font = new File(PathUtil.getFontDir(), "DejaVuSans.ttf");
		font.getParentFile().mkdirs();
		FileInputStream in = new FileInputStream("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		new FileOutputStream(font).getChannel().transferFrom(in.getChannel(), 0, Long.MAX_VALUE);
		in.close();

		ActivitySettingDefault a = open();
		assertEquals(a.getString(R.string.system_default), valueOf(a, R.id.setting_soft_font_curr));
		a.findViewById(R.id.setting_soft_font_curr).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityFont.class.getName(), started.getComponent().getClassName());

		ActivityFont fonts = Robolectric.buildActivity(ActivityFont.class, started).setup().get();
		ListView list = (ListView) fonts.findViewById(R.id.setting_choose_list);
		assertEquals(2, list.getCount());
		assertEquals("DejaVu Sans", list.getItemAtPosition(1));
		list.performItemClick(list.getChildAt(1), 1, 1);

		assertTrue(fonts.isFinishing());
		assertEquals("DejaVu Sans", theme().fontName);
		assertEquals(font.getPath(), theme().getConfig().getFontFamily());
		assertEquals("DejaVu Sans", valueOf(open(), R.id.setting_soft_font_curr));

		// restoring the default settings brings back the system font
		open().findViewById(R.id.setting_resetting).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(theme().getConfig().getFontFamily());
		assertEquals(a.getString(R.string.system_default), valueOf(open(), R.id.setting_soft_font_curr));
	}
}
