/*
 * Reports the tapped item's Float tag to the palette listener and then moves the highlight;
 * without a listener nothing happens.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class ThicknessPaletteClickListener implements View.OnClickListener {
	ThicknessPaletteClickListener(ThicknessPalette palette) {
		super();
		this.palette = palette;
	}

	@Override
	public final void onClick(View v) {
		if (palette.listener != null) {
		    float vId = (Float)v.getTag();
		    palette.listener.onThicknessSelected(vId);
		    palette.setSelectedThickness(vId);
		}
	}

	final ThicknessPalette palette;
}
