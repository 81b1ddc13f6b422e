/*
 * Reads the tapped swatch's color tag, reports it to the palette's listener and then moves the
 * highlight; without a listener the tap changes nothing.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.View;

final class ColorPaletteClickListener implements View.OnClickListener {
	ColorPaletteClickListener(ColorPalette colorPalette) {
		super();
		this.colorPalette = colorPalette;
	}


	@Override
	public final void onClick(View v) {
		if (colorPalette.listener != null) {
		    int vId = (Integer)v.getTag();
		    colorPalette.listener.onColorSelected(vId);
		    colorPalette.setSelectedColor(vId);
		}
	}


	final ColorPalette colorPalette;
}
