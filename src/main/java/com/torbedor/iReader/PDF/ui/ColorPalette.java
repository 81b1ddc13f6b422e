/*
 * Lays out one ColorItemView per color in a horizontal row, tags each with its color value and
 * gives all of them one click listener that reports to OnColorSelectedListener. The selection
 * shows as the style_select overlay on matching swatches, first for the color at selectIndex and
 * later through setSelectedColor.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.util.CommonUtils;

public final class ColorPalette extends LinearLayout {

	private int[] colors = null;	

	private int selectedStyle;
	private int selectedIndex;

	OnColorSelectedListener listener;
	private android.view.View.OnClickListener clickListener; 
	
	public ColorPalette(Context context, int[] items, int selectIndex, OnColorSelectedListener listener) {
		super(context);
		clickListener = new ColorPaletteClickListener(this);
		this.listener = listener;
		this.colors = items;
		this.selectedIndex = selectIndex;
		this.selectedStyle = R.drawable.style_select;
		buildButtons(context);
	}
	
	private void buildButtons(Context context) {
		// Every swatch shares one LayoutParams object: 40dp high, 10dp margins on each side, and
		// weight 1 so the row's width is split evenly.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtils.dipToPxDensity(context,40));
		params.gravity = Gravity.CENTER;
		params.weight = 1;
		int margin = CommonUtils.dipToPxDensity(context, 10);
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.topMargin = margin;
		params.bottomMargin = margin;
		
		int count = colors == null ? 0 : colors.length;
		// With no colors the method stops before setting the orientation or the selection, which
		// leaves an empty palette.
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
            ColorItemView button = new ColorItemView(context);
            button.setLayoutParams(params);
            button.setBackgroundColor(colors[i]);
            button.setTag(colors[i]);
            this.addView(button);
            button.setOnClickListener(clickListener);
        }
		this.setOrientation(HORIZONTAL);
		setSelectedColor(colors[selectedIndex]);
	}
	
	public final void setSelectedColor(int value) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            ColorItemView button = (ColorItemView) getChildAt(i);
            // Selection is by value, so equal colors in the array are all highlighted together.
            int vId = (Integer)button.getTag();
            button.setPatchId(value == vId ? selectedStyle : 0);
            button.invalidate();
        }
	}
	
}
