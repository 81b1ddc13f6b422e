package com.torbedor.iReader.online.account;

interface ChapterCountListener {
	void onFailed();

	void onCount(int count);
}
