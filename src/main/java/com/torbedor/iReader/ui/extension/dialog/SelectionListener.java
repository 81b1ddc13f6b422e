package com.torbedor.iReader.ui.extension.dialog;

public interface SelectionListener {
	void onLoaderReleased(Object token);

	void onSelectionChanged(boolean changed, Object token);
}
