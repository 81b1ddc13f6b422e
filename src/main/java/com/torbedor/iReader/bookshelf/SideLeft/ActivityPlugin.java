/*
 * Shows a settings screen with font and skin entries plus one row per plugin known to
 * PluginStatusManager, and keeps each row's button, icon and label in step with download and
 * install progress. refreshPlugins creates or reuses a row per plugin, and refreshItem merges the
 * plugin's own state with the DownloadManager task state to pick the row's button. A row can
 * expand into an action bar built by addActionButtons, and the listener classes in this package
 * call back into refreshItem after acting. Download events reach the rows only between onResume,
 * which registers a state listener, and onPause or finish, which clear it.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.PluginStatusManager;
import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.market.DownloadStateListener;
import com.torbedor.iReader.market.DownloadTask;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.setting.ui.ActivitySkin;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.ui.extension.view.GroupTextRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.update.ApkInstaller;
import com.torbedor.iReader.update.UpdateInfo;
import com.torbedor.iReader.util.CommonUtils;
import com.torbedor.iReader.util.FileNameUtil;

import java.util.Iterator;
import java.util.Map;

public class ActivityPlugin extends ActivityBase
{
  /**
   * Root LinearLayout of the plugin_list layout; RefreshStatusTask scans its direct children for
   * the row whose tag matches a package.
   */
  LinearLayout pluginContainer;
  /**
   * Set by startInstall; once it is non-null, refreshItem no longer starts an install for a row in
   * state 5.
   */
  PluginInstallThread installTask;
  PluginStatusUpdater uninstallTask;

  /**
   * Posts a RefreshStatusTask to the activity's handler, so the matching row is redrawn on that
   * handler's thread whatever thread reports the update.
   */
  void postRefresh(UpdateInfo paramUpdateInfo)
  {
    this.handler.post(new RefreshStatusTask(this, paramUpdateInfo));
  }

  /**
   * Synchronized so two callers cannot both create a thread; nothing starts when the SDK is too
   * old (a toast is shown instead) or when getBusyState() is not 0.
   */
  private synchronized void startInstall(UpdateInfo paramUpdateInfo, PluginInfo paramPluginInfo)
  {
    if (!isSdkSupported())
      AppContext.showToast(AppContext.getString(R.string.pdf_rom_Level_error));
    else if (getBusyState() == 0)
    {
      if (this.installTask != null)
        this.installTask = null;
      this.installTask = new PluginInstallThread(this, paramUpdateInfo, paramPluginInfo);
      this.installTask.start();
    }
  }

  /**
   * Recomputes one row from the PluginInfo in its tag. The plugin state is refreshed first, then
   * overridden by any download task for its package: download state 1 becomes plugin state 4, 2
   * stays 2, and 4 becomes 5 only if the downloaded file exists. The resulting state picks the
   * button icon and text; for example a task in download state 1 shows the pause icon with a
   * percentage computed from totalSize and rangeStart. The arrow image is reset to
   * arrowdown_openwindow, and an open action bar is rebuilt for the new state.
   */
  void refreshItem(GroupStatusRelativeLayout_EX paramGroupStatusRelativeLayout_EX)
  {
    UpdateInfo localUpdateInfo = null;
    PluginInfo localPluginInfo = (PluginInfo)paramGroupStatusRelativeLayout_EX.getTag();
    paramGroupStatusRelativeLayout_EX.setIcon(3, localPluginInfo.type);
    paramGroupStatusRelativeLayout_EX.setText(localPluginInfo.url);
    PluginStatusManager.getInstance().refreshStatus(localPluginInfo);
    paramGroupStatusRelativeLayout_EX.getImageView().setImageResource(R.drawable.arrowdown_openwindow);
    DownloadTask localDownloadTask = DownloadManager.getInstance().getTask(localPluginInfo.packageName);
    // With no task, or a task without info, the state from PluginStatusManager is kept as is.
    if ((localDownloadTask != null) && (localDownloadTask.info != null))
      switch (localDownloadTask.info.downloadState)
      {
      case 1:
        localPluginInfo.state = 4;
        break;
      case 2:
        localPluginInfo.state = 2;
        break;
      case 4:
        if (FileNameUtil.isFileExists(localDownloadTask.info.packageName))
          localPluginInfo.state = 5;
        break;
      default:
        break;
      }
    // Enabled by default; only the installed case without a failed update disables the button.
    paramGroupStatusRelativeLayout_EX.setBtnEnabled(true);
    int i;
    String str;
    switch (localPluginInfo.state)
    {
    case 1:
      str = AppContext.getString(R.string.plugin_down);
      paramGroupStatusRelativeLayout_EX.getImageView().setImageBitmap(null);
      i = R.drawable.market_download;
      break;
    case 2:
      str = AppContext.getString(R.string.plugin_comeon);
      i = R.drawable.market_download;
      break;
    case 3:
      // An installed plugin whose update failed offers the upgrade button, left enabled, instead
      // of the disabled installed label.
      if (localPluginInfo.updateFailed)
      {
        i = R.drawable.market_upgrade;
        str = AppContext.getString(R.string.plugin_Update);
        paramGroupStatusRelativeLayout_EX.setBtnEnabled(true);
        break;
      }
      str = AppContext.getString(R.string.plugin_installed);
      i = R.drawable.app_already_installation;
      paramGroupStatusRelativeLayout_EX.setBtnEnabled(false);
      break;
    case 4:
      i = R.drawable.market_pause;
      // Without task info the state cannot have come from the download switch above, so 0.0% is
      // shown.
      str = (localDownloadTask != null) && (localDownloadTask.info != null)
          ? String.valueOf(ApkInstaller.percentage(localDownloadTask.info.totalSize, localDownloadTask.info.rangeStart)) + "%"
          : "0.0%";
      break;
    case 5:
      str = AppContext.getString(R.string.plugin_install);
      // Reaching state 5 starts the install automatically, but only while no install thread has
      // been created for this activity.
      if (this.installTask == null)
        startInstall(localDownloadTask != null ? localDownloadTask.info : localUpdateInfo, localPluginInfo);
      i = R.drawable.market_install;
      break;
    default:
      i = 0;
      str = "";
      break;
    }
    paramGroupStatusRelativeLayout_EX.setButton(48, i, str, localPluginInfo);
    // 1000000000 is the id of the expanded action bar added by addActionButtons
    LinearLayout localLinearLayout = (LinearLayout)paramGroupStatusRelativeLayout_EX.findViewById(1000000000);
    // Only an expanded row is rebuilt; if the new state is not 2, 3 or 4, addActionButtons adds
    // nothing and the row ends up collapsed, matching the arrow image set above.
    if (localLinearLayout != null)
    {
      paramGroupStatusRelativeLayout_EX.removeView(localLinearLayout);
      addActionButtons(paramGroupStatusRelativeLayout_EX, localPluginInfo);
    }
  }

  /**
   * Appends an action bar to the row for state 3 (an uninstall button) and for states 2 or 4 (a
   * cancel button); other states add nothing and leave the arrow unchanged. Both buttons use
   * uninstallListener, which acts by the plugin state, and carry the PluginInfo as tag. The bar is
   * added after all other children, which PluginExpandListener relies on when it collapses the row
   * by removing the last child.
   */
  void addActionButtons(GroupStatusRelativeLayout_EX paramGroupStatusRelativeLayout_EX, PluginInfo paramPluginInfo)
  {
    if ((paramPluginInfo.state == 3) || (paramPluginInfo.state == 4) || (paramPluginInfo.state == 2))
    {
      LinearLayout localLinearLayout = new LinearLayout(getApplicationContext());
      // Weight 1 with CENTER gravity gives each button an equal share of the width.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      localLinearLayout.setId(1000000000);
      localLayoutParams.weight = 1.0F;
      localLayoutParams.gravity = Gravity.CENTER;
      localLinearLayout.setBackgroundResource(R.drawable.market_item_expand_bg);
      if (paramPluginInfo.state == 3)
      {
        Button localButton3 = new Button(getApplicationContext());
        Bitmap localBitmap3 = ImageCache.getInstance().getBitmap(R.drawable.market_delete, null);
        BitmapDrawable localBitmapDrawable3 = new BitmapDrawable(localBitmap3);
        localBitmapDrawable3.setBounds(0, 0, localBitmap3.getWidth(), localBitmap3.getHeight());
        localButton3.setCompoundDrawables(null, localBitmapDrawable3, null, null);
        localButton3.setText(R.string.plugin_uninstall);
        localButton3.setTextColor(getResources().getColor(R.color.general__color__value));
        localButton3.setBackgroundResource(R.drawable.default_line_bg_plus_selector);
        localLinearLayout.addView(localButton3, localLayoutParams);
        // Clears the background resource set above, so the uninstall button is drawn without one.
        localButton3.setBackgroundDrawable(null);
        localButton3.setOnClickListener(this.uninstallListener);
        localButton3.setTag(paramPluginInfo);
      }
      if ((paramPluginInfo.state == 4) || (paramPluginInfo.state == 2))
      {
        Button localButton1 = new Button(getApplicationContext());
        Bitmap localBitmap1 = ImageCache.getInstance().getBitmap(R.drawable.market_cancel, null);
        BitmapDrawable localBitmapDrawable1 = new BitmapDrawable(localBitmap1);
        localBitmapDrawable1.setBounds(0, 0, localBitmap1.getWidth(), localBitmap1.getHeight());
        localButton1.setCompoundDrawables(null, localBitmapDrawable1, null, null);
        localButton1.setText(R.string.btn_cancel);
        localButton1.setTextColor(getResources().getColor(R.color.general__color__value));
        localButton1.setBackgroundDrawable(null);
        localLinearLayout.addView(localButton1, localLayoutParams);
        localButton1.setOnClickListener(this.uninstallListener);
        localButton1.setTag(paramPluginInfo);
      }
      paramGroupStatusRelativeLayout_EX.addView(localLinearLayout);
      paramGroupStatusRelativeLayout_EX.getImageView().setImageResource(R.drawable.market_arrow_up);
    }
  }

  /**
   * Runs on every onResume. Each row gets the id Math.abs(key.hashCode()), e.g. key "abc" hashes
   * to 96354 and so gets id 96354, which lets later calls find and reuse the row instead of adding
   * a duplicate. New rows are appended to the parent of the font entry.
   */
  final void refreshPlugins()
  {
    Iterator localIterator = PluginStatusManager.getInstance().getPlugins().entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      int i = Math.abs(((String)localEntry.getKey()).hashCode());
      ViewGroup localViewGroup = (ViewGroup)this.fontItem.getParent();
      GroupStatusRelativeLayout_EX localGroupStatusRelativeLayout_EX = (GroupStatusRelativeLayout_EX)localViewGroup.findViewById(i);
      if (localGroupStatusRelativeLayout_EX == null)
      {
        localGroupStatusRelativeLayout_EX = new GroupStatusRelativeLayout_EX(getApplicationContext());
        localGroupStatusRelativeLayout_EX.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        localViewGroup.addView(localGroupStatusRelativeLayout_EX);
      }
      // Re-tagging reused rows makes refreshItem and the listeners work on the PluginInfo
      // currently held by PluginStatusManager.
      localGroupStatusRelativeLayout_EX.setTag(localEntry.getValue());
      localGroupStatusRelativeLayout_EX.setOnClickListener(this.expandListener);
      localGroupStatusRelativeLayout_EX.setOnButtonClickListener(this.actionListener);
      localGroupStatusRelativeLayout_EX.setId(i);
      localGroupStatusRelativeLayout_EX.setBtnEnabled(false);
      refreshItem(localGroupStatusRelativeLayout_EX);
    }
  }

  /**
   * Sets the download manager's state listener to null, so download events stop reaching this
   * activity.
   */
  private synchronized void clearMarketListener()
  {
    DownloadManager.getInstance().setStateListener((DownloadStateListener)null);
  }

  /**
   * Installs a new PluginStatusListener bound to this activity on each call.
   */
  private synchronized void registerMarketListener()
  {
    DownloadManager.getInstance().setStateListener(new PluginStatusListener(this));
  }

  /**
   * True on API level 8 and above; both starting a download and installing are refused below it.
   */
  static boolean isSdkSupported()
  {
    return Build.VERSION.SDK_INT >= 8;
  }

  @Override
  public void finish()
  {
    // The listener is detached before the activity finishes, and the slide-out animation is
    // applied after super.finish().
    clearMarketListener();
    super.finish();
    CommonUtils.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plugin_list);
    this.pluginContainer = ((LinearLayout)findViewById(R.id.pop_base));
    this.skinItem = ((GroupTextRelativeLayout)findViewById(R.id.setting_soft_skin_curr));
    this.fontItem = ((GroupTextRelativeLayout)findViewById(R.id.setting_soft_font_curr));
    this.fontItem.setIcon(R.drawable.module_text);
    this.skinItem.setIcon(R.drawable.module_theme);
    this.titleLayout = ((ThemeRelativeLayout)findViewById(R.id.public_title_layout_ID));
    this.backButton = ((ImageView_EX_TH)findViewById(R.id.public_top_btn_l));
    this.titleText = ((TitleTextView)findViewById(R.id.public_top_text_Id));
    this.titleText.setText(R.string.Plugin_title);
    // One PluginClickListener serves the back button and both entries, telling them apart by view
    // id when the clicked view has no PluginInfo tag.
    this.fontItem.setOnClickListener(this.actionListener);
    this.skinItem.setOnClickListener(this.actionListener);
    this.backButton.setOnClickListener(this.actionListener);
    // INVISIBLE, not GONE: the view is hidden but still takes its layout space.
    findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
    isSdkSupported();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    clearMarketListener();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // A null or empty font name shows the system default label.
    String str = ReaderConfig.getInstance().getThemeSettings().fontName;
    this.fontItem.setDefaultValue((str == null) || (str.equals(""))
        ? AppContext.getContext().getResources().getString(R.string.system_default) : str);
    this.skinItem.setDefaultValue(ActivitySkin.labelOf(ReaderConfig.getInstance().getGeneralSettings().readerTheme));
    this.titleLayout.setTheme();
    this.titleText.setTheme();
    this.backButton.setTheme();
    // Rows are refreshed before the listener is registered, so events arriving afterwards update
    // rows that already exist.
    refreshPlugins();
    registerMarketListener();
  }

  /**
   * Field initializers run during construction, before onCreate, so these listeners exist when
   * onCreate and refreshPlugins attach them. uninstallListener serves both the uninstall and the
   * cancel buttons.
   */
  private View.OnClickListener uninstallListener = new PluginActionListener(this);
  private View.OnClickListener expandListener = new PluginExpandListener(this);
  private ImageView_EX_TH backButton;
  private GroupTextRelativeLayout skinItem;
  private TitleTextView titleText;
  private GroupTextRelativeLayout fontItem;
  private ThemeRelativeLayout titleLayout;
  private View.OnClickListener actionListener = new PluginClickListener(this);

}
