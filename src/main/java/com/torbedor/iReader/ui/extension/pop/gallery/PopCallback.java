package com.torbedor.iReader.ui.extension.pop.gallery;

public interface PopCallback {
	void onDismiss();
}
