/*
 * Every put writes one value and commits it at once through a shared editor, while the getters
 * return the given default when a key is absent. getLong falls back to 0 and getFloat to 2.0f.
 */
package com.torbedor.iReader.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

/**
 * Single instance over the preferences file "com.torbedor.iReader.SharedPreferences". Each
 * accessor opens it lazily through AppContext; init binds the file of the context it is given, as
 * AppContext.init does for each application context.
 */
public final class SettingsPrefs {
	private static final SettingsPrefs instance = new SettingsPrefs();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context appContext;

	public static SettingsPrefs getInstance() {
		return instance;
	}

	/**
	 * Binds the file only while prefs is null. After that, a change of context is picked up only
	 * by init.
	 */
	private void initPrefs() {
		if (prefs == null) {
			prefs = AppContext.getContext().getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public synchronized int getInt(String key, int defaultValue) {
		initPrefs();
		return prefs.getInt(key, defaultValue);
	}

	public synchronized long getLong(String key) {
		initPrefs();
		return prefs.getLong(key, 0);
	}

	public synchronized String getString(String key, String defaultValue) {
		initPrefs();
		return prefs.getString(key, defaultValue);
	}

	public void init(Context context) {
		// A different context object, compared by identity, rebinds prefs and the editor to that
		// context's file.
		if (prefs == null || appContext != context) {
			appContext = context;
			prefs = context.getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public synchronized void putFloat(String key, float value) {
		initPrefs();
		editor.putFloat(key, value);
		// commit writes to storage before it returns, so each put blocks the calling thread until
		// the value is saved.
		editor.commit();
	}

	public synchronized void putLong(String key, long value) {
		initPrefs();
		editor.putLong(key, value);
		editor.commit();
	}

	public synchronized boolean getBoolean(String key, boolean value) {
		initPrefs();
		prefs.getBoolean(key, value);
		return prefs.getBoolean(key, value);
	}

	public synchronized float getFloat(String key) {
		initPrefs();
		// Callers that never stored this key get 2.0f, not 0.
		return prefs.getFloat(key, 2.0f);
	}

	public void ensureInitialized() {
		initPrefs();
	}

	public synchronized void putInt(String key, int value) {
		initPrefs();
		editor.putInt(key, value);
		editor.commit();
	}

	public synchronized void putString(String key, String string) {
		initPrefs();
		editor.putString(key, string);
		editor.commit();
	}

	public synchronized void putBoolean(String key, boolean value) {
		initPrefs();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
