/*
 * Handles clicks from the back button, the skin and font entries, and each plugin row's status
 * button. A view with a PluginInfo tag is treated as a status button: the action depends on the
 * plugin state, and the row is redrawn afterwards whatever the state was. Untagged views are told
 * apart by their id.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Intent;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.core.PluginStatusManager;
import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.market.DownloadTask;
import com.torbedor.iReader.setting.ui.ActivityFont;
import com.torbedor.iReader.setting.ui.ActivitySkin;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.util.CommonUtils;

final class PluginClickListener
  implements View.OnClickListener
{
  final ActivityPlugin activity;

  PluginClickListener(ActivityPlugin paramActivityPlugin)
  {
    this.activity = paramActivityPlugin;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    PluginInfo localPluginInfo = (PluginInfo)paramView.getTag();
    if (localPluginInfo != null)
    {
      // Three getParent steps from the status button reach its row.
      GroupStatusRelativeLayout_EX localGroupStatusRelativeLayout_EX = (GroupStatusRelativeLayout_EX)paramView.getParent().getParent().getParent();
      switch (localPluginInfo.state)
      {
      case 1:
        if (!ActivityPlugin.isSdkSupported())
        {
          AppContext.showToast(AppContext.getString(R.string.pdf_rom_Level_error));
          return;
        }
        // Nothing happens while getBusyState() is not 0; otherwise any task already known for the
        // package is cancelled before the new download starts.
        if (this.activity.getBusyState() == 0)
        {
          DownloadManager.getInstance().cancelTaskById(localPluginInfo.packageName);
          PluginStatusManager.getInstance().startDownload(localPluginInfo);
        }
        break;
      case 2:
        if (this.activity.getBusyState() == 0)
          PluginStatusManager.getInstance().startDownload(localPluginInfo);
        break;
      case 3:
        // Only an installed plugin whose update failed reacts here; the new PluginStatusUpdater is
        // stored on the activity.
        if ((localPluginInfo.updateFailed) && (this.activity.getBusyState() == 0))
          this.activity.uninstallTask = new PluginStatusUpdater(this.activity, localPluginInfo);
        break;
      case 4:
        // After pausing, the plugin moves to state 2 only if the download manager already reports
        // download state 2; otherwise it stays 4 until refreshItem reads the task again.
        PluginStatusManager.getInstance().pauseDownload(localPluginInfo);
        DownloadTask localDownloadTask = DownloadManager.getInstance().getTask(localPluginInfo.packageName);
        if ((localDownloadTask != null) && (localDownloadTask.info != null) && (localDownloadTask.info.downloadState == 2))
          localPluginInfo.state = 2;
        break;
      case 5:
        // State 5 only shows a toast; the install itself is started from refreshItem.
        AppContext.showToast(R.string.plugin_install_ing);
        break;
      default:
        break;
      }
      // Runs for every tagged view, including state 5 and unknown states.
      this.activity.refreshItem(localGroupStatusRelativeLayout_EX);
    }
    else if (R.id.public_top_btn_l == i)
    {
      this.activity.finish();
    }
    else if (R.id.setting_soft_skin_curr == i)
    {
      Intent localIntent1 = new Intent(this.activity, ActivitySkin.class);
      localIntent1.putExtra("SkinName", "");
      // Opened with request code 3 and a slide-left transition.
      this.activity.startActivityForResult(localIntent1, 3);
      CommonUtils.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }
    else if (R.id.setting_soft_font_curr == i)
    {
      this.activity.startActivity(new Intent(this.activity, ActivityFont.class));
      CommonUtils.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }
  }
}
