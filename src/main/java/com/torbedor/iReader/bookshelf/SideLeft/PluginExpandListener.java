/*
 * Toggles a plugin row's action bar when the row is clicked: an open bar is removed and the arrow
 * image reset, otherwise addActionButtons builds one from the row's PluginInfo tag.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

final class PluginExpandListener
  implements View.OnClickListener
{
  final ActivityPlugin activity;

  PluginExpandListener(ActivityPlugin paramActivityPlugin)
  {
    this.activity = paramActivityPlugin;
  }

  @Override
  public final void onClick(View paramView)
  {
    GroupStatusRelativeLayout_EX localGroupStatusRelativeLayout_EX = (GroupStatusRelativeLayout_EX)paramView;
    if ((LinearLayout)localGroupStatusRelativeLayout_EX.findViewById(1000000000) != null)
    {
      localGroupStatusRelativeLayout_EX.getImageView().setImageResource(R.drawable.arrowdown_openwindow);
      // Removes the last child, relying on addActionButtons having appended the bar after all
      // other children.
      localGroupStatusRelativeLayout_EX.removeViewAt(-1 + localGroupStatusRelativeLayout_EX.getChildCount());
      return;
    }
    this.activity.addActionButtons(localGroupStatusRelativeLayout_EX, (PluginInfo)paramView.getTag());
  }
}
