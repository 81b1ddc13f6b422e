/*
 * Runnable posted by ActivityPlugin.postRefresh that finds the plugin row matching an UpdateInfo's
 * package name and redraws it through refreshItem.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.ViewGroup;
import android.widget.Button;

import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.update.UpdateInfo;

final class RefreshStatusTask
  implements Runnable
{
  final ActivityPlugin activity;
  private final UpdateInfo pluginInfo;

  RefreshStatusTask(ActivityPlugin paramActivityPlugin, UpdateInfo paramUpdateInfo)
  {
    this.activity = paramActivityPlugin;
    this.pluginInfo = paramUpdateInfo;
  }

  @Override
  public final void run()
  {
    // Linear scan of the container's direct children: untagged children are skipped, only the
    // first match is refreshed, and nothing happens if no row matches.
    int i = this.activity.pluginContainer.getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      ViewGroup localViewGroup = (ViewGroup)this.activity.pluginContainer.getChildAt(j);
      Object localObject = localViewGroup.getTag();
      if ((localObject == null) || (!((PluginInfo)localObject).packageName.equals(this.pluginInfo.packageName)))
        continue;
      Button localButton = ((GroupStatusRelativeLayout_EX)localViewGroup).getStatusButton();
      ViewGroup localButtonParent = (ViewGroup)localButton.getParent();
      // Refreshes the view three levels above the row's status button.
      this.activity.refreshItem((GroupStatusRelativeLayout_EX)localButtonParent.getParent().getParent());
      return;
    }
  }
}
