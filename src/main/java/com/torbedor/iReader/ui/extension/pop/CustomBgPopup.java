/*
 * Shows a two-tab panel for picking the reader's font and background colors, with an image button
 * group above the grids. Two listeners keep the tab strip and the horizontal scroller in step: a
 * page change switches the tab, and a tab tap switches the page. Each grid's adapter opens with
 * the current theme color selected. Taps go through the click listeners, which update
 * selectedIndex and the adapter and then report the color through colorCallback, with kind 0 for
 * background and 1 for font.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.theme.ReaderConfig;
import com.torbedor.iReader.read.ui.ColorChangeListener;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;
import com.torbedor.iReader.util.CommonUtils;

public final class CustomBgPopup extends BasePopupWindow
{
	private GridView bgGrid;
	private GridView fontGrid;
	ScrollerFullScreenHorizontal scroller;
	LineSwitchHLinearLayout tabLayout;
	ColorGridAdapter bgAdapter;
	ColorGridAdapter fontAdapter;
	private GroupButtonUnSelected imageGroup;
	/**
	 * Last position tapped in either grid; it stays -1 until a cell is tapped.
	 */
	int selectedIndex;
	/**
	 * Optional; when it is null, taps still update the grid but report nothing.
	 */
	ColorChangeListener colorCallback;

	public CustomBgPopup(View view)
	{
		super(view);
		this.selectedIndex = -1;
		this.tabLayout = (LineSwitchHLinearLayout)view.findViewById(R.id.custom_bg_layout_id);
		this.tabLayout.show(AppContext.getResources().getStringArray(R.array.read_custom_bg_tab),
				AppContext.ThemeColors.getColor(R.color.box__color__content_s),
				AppContext.ThemeColors.getColor(R.color.menu__color__content), null);
		
		this.imageGroup = (GroupButtonUnSelected)view.findViewById(R.id.custom_bg_image);
		this.imageGroup.setFontColor(R.color.menu__color__content);
		this.imageGroup.show(R.array.read_custom_bg_array);
		
		this.scroller = (ScrollerFullScreenHorizontal)view.findViewById(R.id.setting_scroll_h);
		// Font colors are seeded from the theme's fontColor and background colors from bgColor, so
		// the matching cell shows as selected when the popup opens.
		this.fontAdapter = new ColorGridAdapter(this, AppContext.getResources().getIntArray(R.array.custom_color_font_array),
				ReaderConfig.getInstance().getThemeSettings().colors.fontColor);
		this.fontGrid = (GridView)view.findViewById(R.id.gridview_label_font);
		this.fontGrid.setAdapter(this.fontAdapter);
		this.bgAdapter = new ColorGridAdapter(this, AppContext.getResources().getIntArray(R.array.custom_color_bg_array),
				ReaderConfig.getInstance().getThemeSettings().colors.bgColor);
		
		this.bgGrid = (GridView)view.findViewById(R.id.gridview_label_bg);
		this.bgGrid.setAdapter(this.bgAdapter);
		this.bgGrid.setHorizontalSpacing(CommonUtils.dipToPx(AppContext.getContext(), 5));
		this.fontGrid.setHorizontalSpacing(CommonUtils.dipToPx(AppContext.getContext(), 5));
		
		this.scroller.setScrollListener(new TabPageScrollListener(this));
		this.tabLayout.setListenerSwitchTab(new TabSwitchListener(this));
		this.fontGrid.setOnItemClickListener(new FontColorClickListener(this));
		this.bgGrid.setOnItemClickListener(new BgColorClickListener(this));
	}

	@Override
	public final void handleTouch(MotionEvent ev)
	{
		// Only a press with a negative y coordinate while the popup is showing dismisses it; other
		// touches and moves leave it open.
		if (this.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN && (int)ev.getY() < 0)
		{
			this.dismiss();
		}
	}

	public final void setColorCallback(ColorChangeListener colorChangeListener)
	{
		this.colorCallback = colorChangeListener;
	}

	/**
	 * Attaches the listener to the image button group, not to either color grid.
	 */
	public final void setCompoundChangeListener(TextActionListener textActionListener)
	{
		this.imageGroup.setCompoundChangeListener(textActionListener);
	}
}
