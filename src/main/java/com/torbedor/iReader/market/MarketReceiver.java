package com.torbedor.iReader.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows app installs and removals: keeps DownloadManager's list of installed apps and tells the
 * market screen (an installed package through onError(packageName), a removal through onSuccess).
 */
public final class MarketReceiver extends BroadcastReceiver {
	private static MarketReceiver receiver;
	private static Context registeredContext;
	static ActionCallback callback;

	public static synchronized void register(Context context) {
		if (receiver == null || registeredContext != context.getApplicationContext()) {
			registeredContext = context.getApplicationContext();
			receiver = new MarketReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			registeredContext.registerReceiver(receiver, filter);
		}
	}

	public static void setCallback(ActionCallback actionCallback) {
		callback = actionCallback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		ActionCallback cb = callback;
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			DownloadManager.getInstance().addListener(new MarketItem(packageName));
			if (cb != null) {
				cb.onError(packageName);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			DownloadManager.getInstance().removeListener(new MarketItem(packageName));
			if (cb != null) {
				cb.onSuccess();
			}
		}
	}
}
