package com.torbedor.iReader.ui.extension.pop.gallery;

public interface SortListener {
	void onSort(Object option);
}
