/*
 * Callback that receives the stroke width of a tapped thickness item.
 */
package com.torbedor.iReader.PDF.ui;

public interface OnThicknessSelectedListener {

	public void onThicknessSelected(float thickness);
}
