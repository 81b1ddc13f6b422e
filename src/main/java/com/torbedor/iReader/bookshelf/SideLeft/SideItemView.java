/*
 * Base for the side menu's group views, holding what subclasses need while they build their
 * children: a layout inflater, one MATCH_PARENT by WRAP_CONTENT layout params object shared by the
 * items, the item list and the click listener. Icons come from ImageLoader, either through
 * loadIcon or, for corner badges, in addCornerIcon.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.core.ImageLoader;
import com.torbedor.iReader.core.StatisticsHelper;
import com.torbedor.iReader.util.CommonUtils;

import java.util.LinkedList;

/**
 * Base for side menu item views. Subclasses build their children in buildItems from items, and
 * clicks reach the PluginCallback through clickListener.
 */
public abstract class SideItemView extends LinearLayout
{
  protected LayoutInflater inflater;
  /**
   * May be null; clicks are then still recorded but not forwarded.
   */
  protected PluginCallback listener;
  protected View.OnClickListener clickListener = new ItemClickListener(this);
  /**
   * Shared by every child added with it, including corner badges; null until setItems runs.
   */
  protected LinearLayout.LayoutParams layoutParams;
  protected LinkedList items;

  public SideItemView(Context paramContext)
  {
    super(paramContext);
  }
  
  protected abstract void buildItems();

  protected static Bitmap loadIcon(String paramString)
  {
    return ImageLoader.getInstance().getBitmap(paramString);
  }
  
  public final void setListener(PluginCallback paramPluginCallback)
  {
    this.listener = paramPluginCallback;
  }

  /**
   * Sets items, layoutParams and inflater before calling buildItems, which relies on all three. Each
   * call rebinds with the new list.
   */
  public final void setItems(LinkedList paramLinkedList)
  {
    this.items = paramLinkedList;
    this.layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    buildItems();
  }
  
  protected final void addCornerIcon(FrameLayout paramFrameLayout, SlideMenuItem paramSideItem)
  {
    // Adds a badge only when the item has a non-empty corner icon path and StatisticsHelper
    // reports the item id as enabled; otherwise the frame is left unchanged. The badge image sits
    // in its own FrameLayout with a 25 dp right margin converted to pixels, and that frame is
    // added using the shared layoutParams, so setItems must have run first.
    if ((paramSideItem.cornerIconPath != null) && (!paramSideItem.cornerIconPath.equals("")))
    {
      if (StatisticsHelper.getInstance().isEnabled(paramSideItem.id))
      {
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout localFrameLayout = new FrameLayout(getContext());
        localFrameLayout.setId(123456789);
        ImageView localImageView = new ImageView(getContext());
        localLayoutParams.gravity = 53;
        localImageView.setImageBitmap(ImageLoader.getInstance().getBitmap(paramSideItem.cornerIconPath));
        localFrameLayout.addView(localImageView, localLayoutParams);
        localLayoutParams.rightMargin = CommonUtils.dipToPx(getContext(), 25);
        paramFrameLayout.addView(localFrameLayout, this.layoutParams);
      }
    }
  }
}
