/*
 * Scroll view that lays out side menu groups in one vertical container. Each entry of the map
 * given to setData becomes a group: a list with more than one item becomes a SlideRectMenu, a list
 * with exactly one becomes a SlideLineMenu, and an empty list adds nothing. Groups follow the
 * map's insertion order, since it is a LinkedHashMap.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class SlideScrollView extends ScrollView
{
  private LinearLayout container;
  private LinkedHashMap items;
  private LinearLayout.LayoutParams itemParams;
  /**
   * Number of line menus added since the last setData; rect menus are not counted.
   */
  private int addedCount;

  public SlideScrollView(Context paramContext)
  {
    super(paramContext);
  }

  public SlideScrollView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public SlideScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  private void addItems(PluginCallback paramPluginCallback)
  {
    // A null or empty map adds no groups, leaving the new container empty.
    if ((this.items != null) && (!this.items.isEmpty()))
    {
      Set localSet = this.items.entrySet();
      if ((localSet != null) && (!localSet.isEmpty()))
      {
        Iterator localIterator1 = localSet.iterator();
        while (localIterator1.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator1.next();
          LinkedList localLinkedList2 = (LinkedList)localEntry.getValue();
          int j = localLinkedList2.size();
          if (j > 1)
          {
            SlideRectMenu localSlideRectMenu = new SlideRectMenu(getContext());
            this.container.addView(localSlideRectMenu, this.itemParams);
            localSlideRectMenu.setItems(localLinkedList2);
            localSlideRectMenu.setListener(paramPluginCallback);
            continue;
          }
          if (j == 1)
          {
            SlideLineMenu localSlideLineMenu = new SlideLineMenu(getContext());
            localSlideLineMenu.setItems(localLinkedList2);
            this.container.addView(localSlideLineMenu, this.itemParams);
            // Every line menu after the first gets applyTextColor; e.g. three single-item lists in
            // a row leave the first unchanged and recolour the second and third.
            if (this.addedCount > 0)
              localSlideLineMenu.applyTextColor();
            localSlideLineMenu.setListener(paramPluginCallback);
            this.addedCount = (1 + this.addedCount);
          }
        }
      }
    }
  }
  
  public final void setData(LinkedHashMap paramLinkedHashMap, PluginCallback paramPluginCallback)
  {
    // Each call builds a fresh container and resets the line-menu count; SlideMenu_EX.setData
    // removes the previous container before a repeat call.
    this.container = new LinearLayout(getContext());
    this.container.setOrientation(LinearLayout.VERTICAL);
    this.itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(this.container, this.itemParams);
    this.addedCount = 0;
    this.items = paramLinkedHashMap;
    addItems(paramPluginCallback);
  }
}
