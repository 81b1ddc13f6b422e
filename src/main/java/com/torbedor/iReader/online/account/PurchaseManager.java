package com.torbedor.iReader.online.account;

import java.util.HashMap;

/**
 * Purchase requests, keyed by the path of the download they unlock. Type 1 whole book, 6 chapter
 * pack, 7 third-party, others a chapter.
 */
public final class PurchaseManager {
	private static final PurchaseManager INSTANCE = new PurchaseManager();
	private final HashMap tasks = new HashMap();

	public static PurchaseManager getInstance() {
		return INSTANCE;
	}

	public final synchronized void startTask(String url, String path, int type) {
		removeTask(path);
		PurchaseTask task = new PurchaseTask(type, path);
		tasks.put(path, task);
		task.start(url);
	}

	public final synchronized void removeTask(String path) {
		PurchaseTask task = (PurchaseTask) tasks.remove(path);
		if (task != null)
			task.cancel();
	}
}
