package com.torbedor.iReader.chm;

import android.util.Log;

/**
 * Logs CHM parse problems: the part, the step and the message.
 */
final class ChmLogger {
	private static final ChmLogger instance = new ChmLogger();

	static ChmLogger getInstance() {
		return instance;
	}

	void log(String part, String step, String message) {
		Log.w("Chm", part + " " + step + ": " + message);
	}
}
