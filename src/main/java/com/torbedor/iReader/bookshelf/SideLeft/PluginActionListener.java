/*
 * Handles the uninstall and cancel buttons in a plugin row's action bar, choosing by the state of
 * the PluginInfo tag: state 3 gets a confirmation dialog wired to UninstallConfirmListener, while
 * state 2 or 4 cancels the download and redraws the row.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.market.DownloadManager;
import com.torbedor.iReader.ui.extension.dialog.DialogBuilder;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

final class PluginActionListener
  implements View.OnClickListener
{
  final ActivityPlugin activity;

  PluginActionListener(ActivityPlugin paramActivityPlugin)
  {
    this.activity = paramActivityPlugin;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The button sits in the action bar, which sits in the row, so two getParent steps reach the
    // row.
    GroupStatusRelativeLayout_EX localGroupStatusRelativeLayout_EX = (GroupStatusRelativeLayout_EX)((ViewGroup)paramView.getParent()).getParent();
    PluginInfo localPluginInfo = (PluginInfo)paramView.getTag();
    if (localPluginInfo.state == 3)
    {
      DialogBuilder localDialogBuilder = new DialogBuilder(this.activity, (byte) 0);
      localDialogBuilder.setGravity(Gravity.CENTER);
      localDialogBuilder.setTitle(this.activity.getResources().getString(R.string.uninstall_plugin));
      localDialogBuilder.setButtons(R.array.alert_btn_d, new Boolean[] { Boolean.valueOf(true), Boolean.valueOf(false) });
      localDialogBuilder.setMessage(AppContext.getString(R.string.ask_tital));
      localDialogBuilder.setOnButtonClickListener(new UninstallConfirmListener(this.activity, localDialogBuilder, localPluginInfo, localGroupStatusRelativeLayout_EX));
      // Returns without refreshing; for state 3 the row changes only through the confirmation
      // listener.
      return;
    }
    if ((localPluginInfo.state == 4) || (localPluginInfo.state == 2))
    {
      // Set to 1 before cancelling so refreshItem redraws the row from the reset state, unless the
      // download manager still reports a task for the package.
      localPluginInfo.state = 1;
      DownloadManager.getInstance().cancelTaskById(localPluginInfo.packageName);
      this.activity.refreshItem(localGroupStatusRelativeLayout_EX);
    }
  }
}
