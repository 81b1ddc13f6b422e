package com.torbedor.iReader.local.cache;

public interface LocalDataSource {

	void onHeaderClick();

	void selectPosition(int pos);
}
