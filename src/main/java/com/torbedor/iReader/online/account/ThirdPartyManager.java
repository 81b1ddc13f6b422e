package com.torbedor.iReader.online.account;

import com.torbedor.iReader.online.DownloadManager;

public final class ThirdPartyManager extends DownloadManager {
	private static final ThirdPartyManager INSTANCE = new ThirdPartyManager();

	public static ThirdPartyManager getInstance() {
		return INSTANCE;
	}
}
