package com.torbedor.iReader.local.cache;

public interface FileTypeListener {

	void onTypeSelected(String[] types);
}
