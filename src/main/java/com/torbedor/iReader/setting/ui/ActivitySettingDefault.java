/*
 * Builds the reader's combined settings screen and keeps its switches, pickers and action rows in
 * step with the shared ReaderConfig singleton. onCreate binds each row from the layout and
 * registers this activity as the listener for clicks, switches, pop actions and text actions. Each
 * callback writes the chosen value into ReaderConfig, the static ReaderSettings methods or the
 * readConfigHelper instance, or starts a backup, restore or cache-clearing task. refreshSettings
 * reads the configuration back into the rows on every onResume, so changes made in the skin and
 * font screens show on return, and handleMessage re-reads the configuration through saveSettings
 * before refreshing.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.log.LogManager;
import com.torbedor.iReader.online.account.AccountManager;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.theme.ReaderSettings;
import com.torbedor.iReader.setting.task.BackupRestoreTask;
import com.torbedor.iReader.setting.task.ClearCacheTask;
import com.torbedor.iReader.share.ShareManager;
import com.torbedor.iReader.ui.animation.AnimationListener;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.extension.dialog.DialogListener;
import com.torbedor.iReader.ui.extension.dialog.OptionDialog;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.GroupButtonCompound;
import com.torbedor.iReader.ui.extension.view.GroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.GroupSingleRelativeLayout;
import com.torbedor.iReader.ui.extension.view.GroupSlipRelativeLayout;
import com.torbedor.iReader.ui.extension.view.GroupTextByNext;
import com.torbedor.iReader.ui.extension.view.GroupTextRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.util.CommonUtils;

import java.io.File;

/**
 * 综合设置页面 阅读周围设置,所有设置
 */
public class ActivitySettingDefault extends ActivityBase implements
		View.OnClickListener, DialogListener,CompoundButton_EX.OnSwitchListener,GroupTextByNext.OnPopListener,TextActionListener {
	/**
	 * Pager that holds one settings tab per page; onTextAction scrolls it when a tab is picked,
	 * and onCreate attaches animationListener to it.
	 */
	ScrollerFullScreenHorizontal horizontalScroller;
	private ThemeRelativeLayout topBar; 
	private ImageView_EX_TH backButton;
	private ScrollView softScrollView, readScrollView;
	private TitleTextView titleView;
	private GroupLinearLayout showGroup, styleGroup, otherGroup;
	/**
	 * Assigned when cache clearing starts in onPop and set back to null when handleMessage
	 * receives message 900.
	 */
	private ClearCacheTask clearCacheTask; 
	/**
	 * Tab strip above the pager; it is hidden entirely when the screen is opened with SetType 1.
	 */
	LineSwitchHLinearLayout tabLayout;
	/**
	 * Value of the SetType intent extra, 0 when absent; 1 opens on page 1 with the tabs and the
	 * soft page hidden, and any other value opens on page 0 with the tabs shown.
	 */
	private int setType;
	private GroupTextByNext cleanCacheItem;
	private GroupTextByNext cleanShareDataItem;
	private GroupButtonCompound downCacheItem; 
	private GroupTextRelativeLayout skinItem;
	private GroupTextRelativeLayout fontItem;
	private GroupTextByNext resettingItem;
	private GroupSingleRelativeLayout gestureItem;
	private GroupSlipRelativeLayout page3dItem;
	private GroupSlipRelativeLayout openBookEffectItem;
	private GroupSlipRelativeLayout soundKeyItem;
	private GroupSlipRelativeLayout showStateItem;
	private GroupSlipRelativeLayout fullscreenNextPageItem;
	private GroupSlipRelativeLayout firstLineItem;
	private GroupSlipRelativeLayout bookCoverItem;
	private GroupSlipRelativeLayout bookSideItem;
	private GroupSlipRelativeLayout flipSaveLineItem;

	private GroupSlipRelativeLayout topInfoBarItem;
	private GroupSlipRelativeLayout bottomInfoBarItem;
	private GroupSlipRelativeLayout batteryTypeItem;
	private GroupSlipRelativeLayout drawRenderAreaItem;
	private GroupSlipRelativeLayout drawMarginAreaItem;
	private GroupSlipRelativeLayout drawSectAreaItem;
	private GroupSlipRelativeLayout drawLineAreaItem;
	private GroupTextByNext backupItem;
	private GroupTextByNext recoveryItem;
	GroupTextByNext autoScrollEffectItem;
	GroupTextByNext pageTurnEffectItem;
	
	GroupTextByNext lightItem;
	GroupTextByNext sleepItem;
	/**
	 * Instance used for the first-line, book-side and info-bar switches, while the other switches
	 * go through static ReaderSettings methods or straight into ThemeSettings.
	 */
	ReaderSettings readConfigHelper;
	
	
	/**
	 * Nothing is done here; the rows are refreshed from onResume instead.
	 */
	@Override
	public final void onRefresh() {
			}

	@Override
	protected final void handleMessage( Message msg) {
		// Message 900 is treated as the end of cache clearing: the task reference is dropped, the
		// progress dialog is hidden and a success toast is shown.
		switch (msg.what) {
		case 900: {
			clearCacheTask = null;
			hideProgressDialog();
			AppContext.showToast(getResources().getString(
					R.string.clean_cache_succ));
		}
			break;
		// Message 2004 re-initialises ReaderConfig and the skin, redraws every row from it, then
		// stops and reloads the account tasks; it has no break and falls into default, which only
		// breaks.
		case 2004: {
			//读配置缓存				
			saveSettings();				
			//更新UI
			refreshSettings();				
			AccountManager.getInstance().stopTasks();
			AccountManager.getInstance().loadUser();

		}	
		default:
			break;
		}
	}
	
	@Override
	public final void onTextAction(View item, CharSequence temp, int retCode,Object value) {
		// retCode is the index of the tapped tab and is used directly as the pager page number.
		if(item == tabLayout){
			horizontalScroller.scrollToPage(retCode);
		}else if(item == downCacheItem){
			// The value is a string from setting_down_chap_nums_value chosen in the compound
			// control; it must parse as an integer, or parseInt throws NumberFormatException.
			ReaderConfig.getInstance().getThemeSettings().setDownCacheNum(Integer.parseInt( (String)value) );
		}
	}


	@Override
	public final void onConfirmResult(boolean confirmed,Object value ) {
		// value is the key that onPop gave to showConfirmDialog, either "restore" or "bak",
		// compared by reference with the same literals. A cancelled dialog does nothing, and the
		// key is also handed on to BackupRestoreTask.
		if(value == "restore"){
			if(confirmed){
				// false selects restore from the data directory; the backup branch below passes
				// true.
				new BackupRestoreTask(false,PathUtil.getDataDir(),(String)value).start();
			}
			
		}else if(value == "bak"){
			if(confirmed){
				new BackupRestoreTask(true,PathUtil.getDataDir(),(String)value).start();
			}
		}
	}

	/**
	 * 上一个页面返回
	 */
	@Override
	public void finish() {
		// super.finish runs first, then the right-slide animation replaces the default exit
		// transition, the reverse of the left slide used when opening the skin and font screens.
		super.finish();
		CommonUtils.overridePendingTransition(this, R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// No request code is handled here; the result of the skin screen, started with request
		// code 3, shows up through refreshSettings in onResume.
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		
	}

	/**
	 * 监听返回上一个界面事件
	 */
	@Override
	public void onClick(View v) {
		// Only three ids act: the top-left back button finishes, and the skin and font rows open
		// their screens with a left-slide transition; any other view id is ignored.
		int id = v.getId();
		if (R.id.public_top_btn_l == id) {
			finish();
		}else if(R.id.setting_soft_skin_curr == id){
			Intent skinSettingintent = new Intent(this, ActivitySkin.class);
			// An empty SkinName extra is sent along with request code 3.
			skinSettingintent.putExtra("SkinName", "");
			startActivityForResult(skinSettingintent, 3);
			CommonUtils.overridePendingTransition(this,
					R.anim.push_left_in, R.anim.push_left_out);
		}else if(R.id.setting_soft_font_curr == id){
			Intent fontIntent = new Intent(this, ActivityFont.class);
			 startActivity(fontIntent);
				CommonUtils.overridePendingTransition(this,
						R.anim.push_left_in, R.anim.push_left_out);
			}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, and each result is cast to
		// the custom view type declared in it.
		setContentView(R.layout.setting_system_default_tab);
		horizontalScroller = (ScrollerFullScreenHorizontal) findViewById(R.id.setting_scroll_h);
		
		topBar = (ThemeRelativeLayout)findViewById(R.id.setting_default_top_id);
		backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		backButton.setOnClickListener(this);
		// INVISIBLE rather than GONE, so the button's space in the top bar is kept.
		findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
		readConfigHelper = new ReaderSettings();
		softScrollView = (ScrollView) findViewById(R.id.setting_soft);
		readScrollView = (ScrollView) findViewById(R.id.setting_read);
		titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);

		styleGroup = (GroupLinearLayout) findViewById(R.id.setting_default_style);
		showGroup = (GroupLinearLayout) findViewById(R.id.setting_default_show);
		otherGroup = (GroupLinearLayout) findViewById(R.id.setting_default_o);
		styleGroup.setGroupTitle(R.string.setting_font_pb);
		showGroup.setGroupTitle(R.string.setting_title_group_show);
		otherGroup.setGroupTitle(R.string.setting_title_group_other);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setText(R.string.setting);
		// animationListener is a field initialised together with the instance, so it already
		// exists when onCreate runs.
		horizontalScroller.setAnimationListener(animationListener);
		Intent intent = getIntent();
		// Without an intent or the extra, setType stays 0 and the full tabbed screen is shown.
		if (intent != null) {
			setType = intent.getIntExtra("SetType", 0);
		}

		// The debug group is hidden, yet its four switches are still loaded from the general
		// draw-area flags and routed through onSwitchedListener.
		findViewById(R.id.settring_group_debug).setVisibility(View.GONE);
		drawRenderAreaItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_debug_drawRenderArea);
		drawMarginAreaItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_debug_drawMarginArea);
		drawSectAreaItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_debug_drawSectArea);
		drawLineAreaItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_debug_drawLineArea);
		drawRenderAreaItem.setDefaultValue(ReaderConfig.getInstance()
				.getGeneralSettings().drawRenderArea);
		drawMarginAreaItem.setDefaultValue(ReaderConfig.getInstance()
				.getGeneralSettings().drawMarginArea);
		drawSectAreaItem.setDefaultValue(ReaderConfig.getInstance()
				.getGeneralSettings().drawSectArea);
		drawLineAreaItem.setDefaultValue(ReaderConfig.getInstance()
				.getGeneralSettings().drawLineArea);
		drawMarginAreaItem.setOnSwitchListener(this);
		drawSectAreaItem.setOnSwitchListener(this);
		drawRenderAreaItem.setOnSwitchListener(this);
		drawLineAreaItem.setOnSwitchListener(this);
		tabLayout = (LineSwitchHLinearLayout) findViewById(R.id.setting_tab);

		// The tab strip is drawn from the setting_tab labels with the two theme colours, a
		// vertical divider drawable and the unselected tab colour.
		if (setType != 1) {
			tabLayout.show(AppContext.getAppResources().getStringArray(
					R.array.setting_tab),AppContext.ThemeColors.getColor(R.color.generral_font_color), AppContext.ThemeColors
					.getColor(R.color.general__color__text), null,R.drawable.line_v,getResources().getColor(R.color.setting_tab_un));
		} else {
			tabLayout.setVisibility(View.GONE);
			softScrollView.setVisibility(View.GONE);
		}

		// Type 1 selects tab 1; every other type, including the default 0, selects tab 0.
		switch (setType) {
		case 1:
			tabLayout.switchView(1);
			break;
		default:
			tabLayout.switchView(0);
			break;
		}
		
		
		// From here on, tab changes go to a TabSwitchListener that holds this activity.
		tabLayout.setListenerSwitchTab(new TabSwitchListener(this));	
		
		// tab 备份恢复
		((GroupLinearLayout) findViewById(R.id.group_title_id))
				.setGroupTitle(R.string.setting_title_group_soft_backup_reco);
		// Backup, restore and reset run an action or a confirmation through onPop rather than
		// opening a picker, and their right arrow is switched off below.
		backupItem = (GroupTextByNext) findViewById(R.id.setting_soft_backup);
		recoveryItem = (GroupTextByNext) findViewById(R.id.setting_soft_recovery);
		backupItem.setOnPopListener(this);
		recoveryItem.setOnPopListener(this);

		resettingItem = (GroupTextByNext) findViewById(R.id.setting_resetting);
		resettingItem.setOnPopListener(this);
		
		backupItem.setIcon(R.drawable.backup);
		recoveryItem.setIcon(R.drawable.restore);
		resettingItem.setIcon(R.drawable.restitute);
		
		resettingItem.disableIconRight();
		recoveryItem.disableIconRight();
		backupItem.disableIconRight();
		
		// tab 阅读中，周围点击阅读翻页
		gestureItem = (GroupSingleRelativeLayout) findViewById(R.id.setting_read_gesture);
		showStateItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_read_show_state_id);
		soundKeyItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_read_sound_key_id);
		// The gesture row takes a plain click listener rather than a switch listener.
		gestureItem.setOnClickListener(this);
		fullscreenNextPageItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_fullscreen_nextpage_id);
		showStateItem.setOnSwitchListener(this);
		soundKeyItem.setOnSwitchListener(this);
		fullscreenNextPageItem.setOnSwitchListener(this);
		

		soundKeyItem.setIcon(R.drawable.trunpage_in_volume_keys);
		fullscreenNextPageItem.setIcon(R.drawable.fundisplay_click);  
		showStateItem.setIcon(R.drawable.taskbar);
		 
		

		firstLineItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_read_sh);
		bookCoverItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_read_h_book_cover);
		bookSideItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_read_sb);
		flipSaveLineItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_groupItem_read_flip_save_line);

		firstLineItem.setOnSwitchListener(this);
		bookCoverItem.setOnSwitchListener(this);
		bookSideItem.setOnSwitchListener(this);
		flipSaveLineItem.setOnSwitchListener(this);
		
		firstLineItem.setIcon(R.drawable.first_line);
		bookCoverItem.setIcon(R.drawable.view_twopage);
		bookSideItem.setIcon(R.drawable.book_side);
 
		((GroupLinearLayout) findViewById(R.id.group_title_id_effect))
		.setGroupTitle(R.string.setting_title_effect);
		page3dItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_page_3d);
		autoScrollEffectItem = (GroupTextByNext) findViewById(R.id.setting_autoscroll_effect_id);
		autoScrollEffectItem.setOnPopListener(this);
		pageTurnEffectItem = (GroupTextByNext) findViewById(R.id.setting_pageturn_effect_id);
		pageTurnEffectItem.setOnPopListener(this);
		
		// Rows that open an OptionDialog in onPop show a down-arrow on the right.
		autoScrollEffectItem.enableIconRight(R.drawable.arrowdown_openwindow);
		pageTurnEffectItem.enableIconRight(R.drawable.arrowdown_openwindow);
		autoScrollEffectItem.setIcon(R.drawable.auto_reading);
		pageTurnEffectItem.setIcon(R.drawable.turn_page);
		
		page3dItem.setIcon(R.drawable.opengl);
		page3dItem.setOnSwitchListener(this);
		
		// tab 皮肤
		skinItem = (GroupTextRelativeLayout) findViewById(R.id.setting_soft_skin_curr) ;
		skinItem.setOnClickListener(this);
		fontItem = (GroupTextRelativeLayout) findViewById(R.id.setting_soft_font_curr) ;
		fontItem.setOnClickListener(this); 
		fontItem.setIcon(R.drawable.text);
		skinItem.setIcon(R.drawable.theme);
	
		// tab 显示效果
		((GroupLinearLayout) findViewById(R.id.group_title_id_screen_time))
		.setGroupTitle(R.string.setting_screen_time);
		sleepItem = (GroupTextByNext) findViewById(R.id.setting_sleep_id);
		lightItem = (GroupTextByNext) findViewById(R.id.setting_light_id);
		sleepItem.setOnPopListener(this);
		lightItem.setOnPopListener(this);
		
		sleepItem.enableIconRight(R.drawable.arrowdown_openwindow);
		lightItem.enableIconRight(R.drawable.arrowdown_openwindow);
		sleepItem.setIcon(R.drawable.remind);
		lightItem.setIcon(R.drawable.display_switch);

		topInfoBarItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_read_show_topinfobar_id);
		bottomInfoBarItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_read_show_bottominfobar_id);
		batteryTypeItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_read_show_battarytype_id);

		topInfoBarItem.setOnSwitchListener(this);
		bottomInfoBarItem.setOnSwitchListener(this);
		batteryTypeItem.setOnSwitchListener(this);
		
		bottomInfoBarItem.setIcon(R.drawable.bottom_info);
		topInfoBarItem.setIcon(R.drawable.top_info);
		batteryTypeItem.setIcon(R.drawable.bettery);
	
		// 清空缓存
		cleanCacheItem = (GroupTextByNext) findViewById(R.id.setting_clean_cache_id);
		// Cache clearing and share-data clearing are immediate actions in onPop, so these rows
		// also lose their right arrow.
		cleanCacheItem.setOnPopListener(this);
		cleanCacheItem.setIcon(R.drawable.clean);
		cleanCacheItem.disableIconRight();
		
		// 清空分享数据
			cleanShareDataItem = (GroupTextByNext) findViewById(R.id.setting_clean_share_data);
			cleanShareDataItem.setOnPopListener(this);
			cleanShareDataItem.setIcon(R.drawable.abolish_account);
			cleanShareDataItem.disableIconRight();
		
		// 自动缓存
		downCacheItem = (GroupButtonCompound) findViewById(R.id.setting_read_down_cache_id);
		// Labels come from setting_down_chap_nums and stored values from
		// setting_down_chap_nums_value, matched by position; onTextAction receives the value, and
		// refreshSettings selects the entry by value.
		downCacheItem.show(R.array.setting_down_chap_nums);
		downCacheItem
				.setTitleId(R.string.setting_title_group_read_auto_cache_chap);
		
		downCacheItem.setItemValue(AppContext.getAppContext().getResources().getStringArray(R.array.setting_down_chap_nums_value));
		downCacheItem.setCompoundChangeListener(this);

		openBookEffectItem = (GroupSlipRelativeLayout) findViewById(R.id.setting_soft_open_book_effect);
		openBookEffectItem.setOnSwitchListener(this);	
		openBookEffectItem.setIcon(R.drawable.openbook_effect);
		
		
	}


	/**
	 * Every action row ends up here and is told apart by object identity; rows that match no
	 * branch do nothing.
	 */
	@Override
	public void onPop(GroupTextByNext item) {
		// 数据库文件存在时先确认，再备份或恢复
		File cacheData = new File(PathUtil.getDataDir()+"iReader.db");
		// The same file decides both branches: backup asks for confirmation only when it exists
		// and otherwise starts at once, while restore refuses with a toast when it is missing.
		if (item == backupItem) {
			if (cacheData.exists()) {
				// CommonUtils.now is a shared date object, set to the file's last-modified time
				// just before dateFormat formats it into the dialog text.
				CommonUtils.now.setTime(cacheData.lastModified());
				// The "bak" key comes back in onConfirmResult, which starts the backup only when
				// the user confirms.
				AppContext.showConfirmDialog(
						AppContext
								.getString(R.string.setting_soft_backUp),
						AppContext
								.getAppContext()
								.getResources()
								.getString(
										R.string.confirm_cover_curr_backup)
								+ "\n"+CommonUtils.dateFormat.format(CommonUtils.now)
								+ "\n"+getResources().getString((R.string.confirm_curr_backup)),
						ActivitySettingDefault.this, "bak");

			} else {
				new BackupRestoreTask(true,PathUtil.getDataDir(),"bak").start();
			}
		} else if (item == recoveryItem) {
			if (!cacheData.exists()) {
				CommonUtils.now.setTime(System.currentTimeMillis());
				AppContext.showToast(R.string.confirm_curr_backUp_exsit);
			} else {
				CommonUtils.now.setTime(cacheData.lastModified());
				AppContext.showConfirmDialog(
						AppContext
								.getString(R.string.setting_soft_recovery),
						getResources().getString(
								R.string.curr_backup_now)
								+ " \n"
								+ 	CommonUtils.dateFormat.format(CommonUtils.now),  ActivitySettingDefault.this,"restore");
			}
		} else if(item == autoScrollEffectItem){
			// Each picker dialog gets a label array, the matching value array, a title and the
			// current setting as a string for preselection; OnSelectListener receives the dialog
			// and the row it belongs to.
			OptionDialog popDialog = new OptionDialog(this);
			popDialog.setup(
					R.array.autoscroll_effect,
					AppContext.getAppResources().getStringArray(
							R.array.autoscroll_effect_value), AppContext
							.getString(R.string.setting_autoscroll_effect),
							String.valueOf(ReaderConfig.getInstance().getThemeSettings().autoScrollEffect));
			popDialog.setOnSelectListener(new OnSelectListener(this, popDialog, item));
		}else if(item == pageTurnEffectItem){
			OptionDialog popDialog = new OptionDialog(this);
			popDialog.setup(
					R.array.pageturn_effect,
					AppContext.getAppResources().getStringArray(
							R.array.pageturn_effect_value), AppContext
							.getString(R.string.setting_pageturn_effect),
							String.valueOf(ReaderConfig.getInstance().getThemeSettings().pageTurnEffect));
			popDialog.setOnSelectListener(new OnSelectListener(this, popDialog, item));
		}else if(item == lightItem){
			OptionDialog popDialog = new OptionDialog(this);
			popDialog.setup(
					R.array.light,
					AppContext.getAppResources().getStringArray(
							R.array.light_value), AppContext.getString(R.string.setting_title_group_screenClose),
							String.valueOf(ReaderConfig.getInstance().getThemeSettings().lightValue));
			popDialog.setOnSelectListener(new OnSelectListener(this, popDialog, item));
		}else if(item == sleepItem){
			OptionDialog popDialog = new OptionDialog(this);
			popDialog.setup(
					R.array.sleep,
					AppContext.getAppResources().getStringArray(
							R.array.sleep_value), AppContext.getString(R.string.setting_title_group_sleep),
							String.valueOf(ReaderConfig.getInstance().getThemeSettings().sleepValue));
			popDialog.setOnSelectListener(new OnSelectListener(this, popDialog, item));
		}else if(cleanCacheItem == item){
			// ClearCacheTask is given this activity's handler, and handleMessage treats message
			// 900 as the end of clearing.
			LogManager.log("AE207");
			clearCacheTask = new ClearCacheTask(handler,PathUtil.getCacheDir());
			clearCacheTask.execute();		
		}else if(cleanShareDataItem == item){ 
			// Both share stores, numbered 1 and 2, are cleared before the toast is shown.
			ShareManager.getShareStore(1).clear();
			ShareManager.getShareStore(2).clear();
			AppContext.showToast(R.string.share_data_clear_success);
		}else if(resettingItem == item){		
			// The reset confirmation goes to ResetConfirmListener rather than to this activity's
			// onConfirmResult, with "reset" as its key.
			AppContext.showConfirmDialog(AppContext.getString(R.string.ask_tital), AppContext.getAppContext()
					.getResources().getString(R.string.tip_reset),new ResetConfirmListener(this),
					"reset");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume picks up changes made in the skin and font screens and after a
		// reload.
		refreshSettings();
	}

	/**
	 * Auto-scroll and page-turn settings are stored as positions in their label arrays and used
	 * directly as indexes, so a value outside the array throws ArrayIndexOutOfBoundsException.
	 * Light and sleep settings are stored as values: the value array is searched for the entry
	 * whose integer equals the setting, and the label at the same position is shown. For example,
	 * a match at position 2 of light_value shows light[2]; with no match the row keeps its
	 * previous text.
	 */
	final void refreshSpinnerValues() {
		autoScrollEffectItem.setDefaultValue(AppContext.getAppResources().getStringArray(R.array.autoscroll_effect)[
		                ReaderConfig.getInstance().getThemeSettings().autoScrollEffect]);
		pageTurnEffectItem.setDefaultValue(AppContext.getAppContext().getResources().getStringArray(R.array.pageturn_effect)[
					   ReaderConfig.getInstance().getThemeSettings().pageTurnEffect]);
		String[] light_value_data = AppContext.getAppResources().getStringArray(R.array.light_value);
		// Every entry of light_value and sleep_value must parse as an integer, or parseInt throws
		// before a match is found.
		for(int i=0,len=light_value_data.length; i<len; i++){
			if(Integer.parseInt(light_value_data[i]) ==  ReaderConfig.getInstance().getThemeSettings().lightValue ){
				lightItem.setDefaultValue(AppContext.getAppResources().getStringArray(R.array.light)[i]);
				break;
			}
		}
		String[] sleepi_value_data = AppContext.getAppResources().getStringArray(R.array.sleep_value);
		for(int i=0,len=sleepi_value_data.length; i<len; i++){
			if(Integer.parseInt(sleepi_value_data[i]) ==  ReaderConfig.getInstance().getThemeSettings().sleepValue ){
				sleepItem.setDefaultValue(AppContext.getAppResources().getStringArray(R.array.sleep)[i]);
				break;
			}
		}

	}
	final void refreshSettings() {
		// The tab strip is redrawn only while it is shown, which rules out SetType 1.
		if(tabLayout.getVisibility() == View.VISIBLE)
			tabLayout.invalidateChild();
		// The switch shows disableAnimation as stored, and onSwitchedListener writes switchOn back
		// through setAnimationDisabled, so the on position means animation is disabled.
		openBookEffectItem.setDefaultValue(ReaderConfig.getInstance().getGeneralSettings().disableAnimation);

			// 改变字体刷新
			String vStrFontName = ReaderConfig.getInstance().getThemeSettings().fontName;
			// A null or empty font name is shown as the system default label instead of a blank
			// row.
			if (vStrFontName == null || vStrFontName.equals("")) {
				vStrFontName = AppContext.getAppContext().getResources().getString(R.string.system_default);
			}
			fontItem.setDefaultValue(vStrFontName);
			skinItem.setDefaultValue(ActivitySkin.labelOf(ReaderConfig.getInstance().getGeneralSettings().readerTheme));
			showStateItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().showState);
			soundKeyItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().soundKey);
			fullscreenNextPageItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().fullscreenNextPage);
			// The cache-chapter control is selected by its value string, not by position.
			downCacheItem.setDefaultByValue(String.valueOf(ReaderConfig.getInstance().getThemeSettings().downCacheNum));
			
			topInfoBarItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().topInfoBar);
			bottomInfoBarItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().bottomInfoBar);
			batteryTypeItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().battery);

			firstLineItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().firstLine);
			bookCoverItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().bookCover);
			bookSideItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().bookSide);
			flipSaveLineItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().flipSaveLine);
			page3dItem.setDefaultValue(ReaderConfig.getInstance().getThemeSettings().page3d);
			refreshSpinnerValues();
		// The themed top-bar views re-apply the current skin last, so they follow a skin change or
		// a reset.
		topBar.setTheme();
		titleView.setTheme();
		backButton.setTheme();
		
	}
	
	/**
	 * Re-initialises the ReaderConfig singleton and then applies its readerTheme as the skin; the
	 * theme is read after init so the skin follows the re-initialised value. Called from
	 * handleMessage for message 2004 and from resetSettings.
	 */
	static void saveSettings() {
		ReaderConfig.getInstance().init();
		AppContext.ThemeColors.setSkin(ReaderConfig.getInstance().getGeneralSettings().readerTheme);
	
	}

	// 恢复默认设置后重新加载配置并刷新界面
	static void resetSettings(ActivitySettingDefault activity) {
		// Both settings groups are reset and the font cleared before saveSettings re-initialises
		// the configuration and reapplies the skin; the activity's rows are refreshed last so they
		// show the result.
		ReaderConfig.getInstance().getGeneralSettings().restoreDefaults();
		ReaderConfig.getInstance().getThemeSettings().restoreDefaults();
		ActivityFont.setFont(null, null);
		saveSettings();
		activity.refreshSettings();
	}

	/**
	 * Created while the fields are initialised, before onCreate hands it to horizontalScroller;
	 * ScrollAnimationListener keeps a reference to this activity.
	 */
	private AnimationListener animationListener = new ScrollAnimationListener(this);  
	/**
	 * Switches are dispatched by view id: some write through static ReaderSettings methods, some
	 * through readConfigHelper and some straight into ThemeSettings. An id with no branch here is
	 * ignored.
	 */
	@Override
	public void onSwitchedListener(boolean switchOn, View v) {
		int id = v.getId();
		if(R.id.setting_soft_open_book_effect == id){
			// switchOn is passed straight through, so turning this switch on disables the
			// open-book animation.
			ReaderSettings.setAnimationDisabled(switchOn);
		}else if (R.id.setting_groupItem_read_sh == id) {
			readConfigHelper.setFirstLine(switchOn);
		} else if (R.id.setting_groupItem_read_h_book_cover == id) {
			ReaderConfig.getInstance().getThemeSettings().setBookCover(switchOn);
		} else if (R.id.setting_groupItem_read_flip_save_line == id) {
			ReaderConfig.getInstance().getThemeSettings().setFlipSaveLine(switchOn);
		} else if (R.id.setting_read_show_state_id == id) {
			ReaderSettings.setShowState(switchOn);
		} else if (R.id.setting_read_sound_key_id == id) {
			ReaderSettings.setSoundKey(switchOn);
		} else if (R.id.setting_groupItem_read_sb == id) {
			readConfigHelper.setBookSide(switchOn);
		} else if (R.id.setting_read_show_topinfobar_id == id) {
			readConfigHelper.setTopInfoBar(switchOn);
		} else if (R.id.setting_read_show_bottominfobar_id == id) {
			readConfigHelper.setBottomInfoBar(switchOn);
		} else if (R.id.setting_read_show_battarytype_id == id) {
			ReaderConfig.getInstance().getThemeSettings().setBattery(switchOn);
		} else if (R.id.setting_groupItem_debug_drawRenderArea == id) {
			ReaderSettings.setDrawRenderArea(switchOn);
		} else if (R.id.setting_groupItem_debug_drawMarginArea == id) {
			ReaderSettings.setDrawMarginArea(switchOn);
		} else if (R.id.setting_groupItem_debug_drawSectArea == id) {
			ReaderSettings.setDrawSectArea(switchOn);
		} else if (R.id.setting_groupItem_debug_drawLineArea == id) {
			ReaderSettings.setDrawLineArea(switchOn);
		}else if (R.id.setting_fullscreen_nextpage_id == id) {
			ReaderConfig.getInstance().getThemeSettings().setFullscreenNextPage(switchOn);
		}else if (R.id.setting_page_3d == id) {
			ReaderConfig.getInstance().getThemeSettings().setPage3d(switchOn);
		}
	}
}
