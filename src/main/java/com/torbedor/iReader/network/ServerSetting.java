package com.torbedor.iReader.network;

/**
 * The one setting that says where the app's connections go: the system property "ireader.server"
 * ("host:port", default "127.0.0.1:8089"). Every host the code names and the carrier proxies
 * 10.0.0.172 / 10.0.0.200 are dialled at that address; the request line keeps the named URL.
 */
public final class ServerSetting {
	public static final String KEY = "ireader.server";
	public static final String DEFAULT = "127.0.0.1:8089";

	public static String get() {
		String s = System.getProperty(KEY);
		return s == null || s.trim().length() == 0 ? DEFAULT : s.trim();
	}

	public static String getHost() {
		String s = get();
		int i = s.lastIndexOf(':');
		return i < 0 ? s : s.substring(0, i);
	}

	public static int getPort() {
		String s = get();
		int i = s.lastIndexOf(':');
		return i < 0 ? 80 : Integer.parseInt(s.substring(i + 1));
	}

	/** "http://host:port", the server's own base address. */
	public static String getBaseUrl() {
		return "http://" + get();
	}
}
