/*
 * Callback that receives the color value of a tapped palette swatch.
 */
package com.torbedor.iReader.PDF.ui;

public interface OnColorSelectedListener {
	  public void onColorSelected(int color);
}
