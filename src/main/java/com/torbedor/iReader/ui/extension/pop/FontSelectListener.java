/*
 * Receives the font picker's request for more fonts, the chosen font name and font size steps.
 */
package com.torbedor.iReader.ui.extension.pop;

public interface FontSelectListener
{
	void onMoreClick();

	void onFontSelected(String font);

	void onFontSizeStep(int step);
}
