/*
 * Backs a color grid with one prebuilt cell per color. Each cell is a vertical LinearLayout
 * holding a 43 dip square GalleryItemView; the cells are built once in the constructor and getView
 * returns them unchanged. Selection is drawn by toggling each cell's selected state, first by
 * matching the default color and later by position.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.ui.extension.pop.gallery.GalleryItemView;
import com.torbedor.iReader.util.CommonUtils;

final class ColorGridAdapter extends BaseAdapter {
	final CustomBgPopup owner;
	private int[] colors;
	private int selectedColor;
	private LinearLayout[] rows;

	public ColorGridAdapter(CustomBgPopup owner, int[] colors, int defaultColor)
	{
		this.colors = null;
		this.owner = owner;
		this.colors = colors;
		this.selectedColor = defaultColor;
		this.buildRows();
	}

	/**
	 * Runs once, from the constructor. With a null color array getCount is 0 and the row array is
	 * empty. Cells are matched to the default color by value, so a color that appears twice starts
	 * with both of its cells selected.
	 */
	private void buildRows()
	{
		int count = this.getCount();
		this.rows = new LinearLayout[count];
		for (int i = 0; i < count; ++i) {
			LinearLayout layout = new LinearLayout(AppContext.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dipToPx(AppContext.getContext(), 43), CommonUtils.dipToPx(AppContext.getContext(), 43));
			params.gravity = Gravity.CENTER;
			layout.setOrientation(LinearLayout.VERTICAL);
			GalleryItemView stateImageView = new GalleryItemView(AppContext.getContext(), this.colors[i]);
			stateImageView.setLayoutParams(params);
			stateImageView.setSelectedState(this.colors[i] == this.selectedColor);
			stateImageView.dimBorder();
			layout.addView(stateImageView);
			this.rows[i] = layout;
		}
	}

	/**
	 * Marks exactly one cell selected by position and clears all the others; it relies on a row
	 * having been built for every index below getCount.
	 */
	protected final void setSelected(int position)
	{
		for (int i = 0; i < this.getCount(); ++i) {
			GalleryItemView galleryItemView = (GalleryItemView) this.rows[i].getChildAt(0);
			if (i == position) {
				galleryItemView.setSelectedState(true);
				continue;
			}
			galleryItemView.setSelectedState(false);
		}
	}

	@Override
	public final int getCount()
	{
		return (this.colors == null) ? 0 : this.colors.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return (this.colors == null) ? null : Integer.valueOf(this.colors[position]);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is ignored because each position owns its own prebuilt cell.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return this.rows[position];
	}

}
