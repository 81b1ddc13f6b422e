package com.torbedor.iReader.ui.extension.pop.gallery;

public interface OnPopDismissListener extends PopCallback {
	void onDismiss();
}
