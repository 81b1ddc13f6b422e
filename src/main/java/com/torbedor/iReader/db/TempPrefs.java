/*
 * Keeps the same lazily bound single instance as SettingsPrefs, but over the separate file
 * "com.torbedor.iReader.SharedPreferences.temp" and only for int and string values. Every put
 * commits at once, and the getters return the caller's default for a missing key.
 */
package com.torbedor.iReader.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

public final class TempPrefs {
	private static TempPrefs instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context appContext;

	static {
		instance = null;
	}

	public TempPrefs() {
	}

	public static TempPrefs getInstance() {
		if (instance == null)
			instance = new TempPrefs();
		return instance;
	}

	/**
	 * Binds the file from AppContext only on first use. Later context changes come in only through
	 * init.
	 */
	private void initPrefs() {
		if (prefs == null) {
			prefs = AppContext
					.getContext()
					.getSharedPreferences(
							"com.torbedor.iReader.SharedPreferences.temp",
							Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public synchronized int getInt(String key, int defaultValue) {
		initPrefs();
		return prefs.getInt(key, defaultValue);
	}

	public synchronized String getString(String key, String defaultValue) {
		initPrefs();
		return prefs.getString(key, defaultValue);
	}

	public void init(Context context) {
		// A context that differs by identity rebinds prefs and the editor to that context's file.
		if (prefs == null || appContext != context) {
			appContext = context;
			prefs = context.getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences.temp",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public void ensureInitialized() {
		initPrefs();
	}

	public synchronized void putInt(String key, int value) {
		initPrefs();
		editor.putInt(key, value);
		// The shared editor is reused for every write, and commit saves each value before
		// returning.
		editor.commit();
	}

	public synchronized void putString(String key, String string) {
		initPrefs();
		editor.putString(key, string);
		editor.commit();
	}
}
