package com.torbedor.iReader.ui.extension.pop;

public interface PathSelectCallback {
	void onPathSelected(PathItem item);
}
