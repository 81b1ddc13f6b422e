package com.torbedor.iReader.ui.animation;

public interface PageScrollCallback {
	void onScrollEnd();

	void onPageChanged(int position);
}
