package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.View;

import com.torbedor.iReader.core.StatisticsHelper;

final class ItemClickListener
  implements View.OnClickListener
{
  final SideItemView owner;

  ItemClickListener(SideItemView paramSideItemView)
  {
    this.owner = paramSideItemView;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Clicked views must carry a SlideMenuItem tag. The click is recorded even when no listener is set.
    SlideMenuItem localSideItem = (SlideMenuItem)paramView.getTag();
    StatisticsHelper.getInstance().recordClick(localSideItem.id);
    if (this.owner.listener != null)
      this.owner.listener.onResult(localSideItem);
  }
}
