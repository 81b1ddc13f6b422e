/*
 * Lays out one ThicknessItemView per stroke width in a horizontal row; item i shows
 * itemDrawables[i] and is tagged with values[i] as a Float, so the drawables array must cover
 * every value. One click listener reports taps to OnThicknessSelectedListener. The selection
 * overlay goes to the items whose tag equals the chosen width, first the value at selectIndex.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.util.CommonUtils;

public final class ThicknessPalette extends LinearLayout {

	private float[] values = null;
	private int selectedIndex;

	private int selectedStyle;
	private int[] itemDrawables;
	
	OnThicknessSelectedListener listener;
	private android.view.View.OnClickListener clickListener; 
	
	public ThicknessPalette(Context context, float[] items, int selectIndex, OnThicknessSelectedListener listener, int[] drawables) {
		super(context);
		clickListener = new ThicknessPaletteClickListener(this);
		this.listener = listener;
		this.values = items;
		this.selectedIndex = selectIndex;
		this.selectedStyle = R.drawable.style_select;
		this.itemDrawables = drawables;
		buildButtons(context);
	}
	
	private void buildButtons(Context context) {
		// All items share one LayoutParams: 40dp tall, 10dp margins and weight 1, so the row
		// splits its width evenly.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtils.dipToPxDensity(context,40));
		params.gravity = Gravity.CENTER;
		params.weight = 1;
		int margin = CommonUtils.dipToPxDensity(context, 10);
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.topMargin = margin;
		params.bottomMargin = margin;
		
		int count = values == null ? 0 : values.length;
		// A null or empty values array leaves the palette with no items and no selection.
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
            ThicknessItemView button = new ThicknessItemView(context);
            button.setLayoutParams(params);
            button.setDrawable(getContext().getResources().getDrawable(itemDrawables[i]));
            button.setTag(values[i]);
            this.addView(button);
            button.setOnClickListener(clickListener);
        }
		this.setOrientation(HORIZONTAL);
		setSelectedThickness(values[selectedIndex]);
	}
	
	public final void setSelectedThickness(float value) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            ThicknessItemView button = (ThicknessItemView) getChildAt(i);
            float vId = (Float)button.getTag();
            // Floats are compared with ==, so only a width exactly equal to a tag gets the
            // overlay.
            button.setPatchId(value == vId ? selectedStyle : 0);
            button.invalidate();
        }
	}
	
}
