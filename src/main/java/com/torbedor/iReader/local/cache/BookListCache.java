package com.torbedor.iReader.local.cache;

import java.util.ArrayList;

/**
 * The last list a scan or a batch task produced, with the sort type it was sorted by.
 */
public final class BookListCache {

	private static ArrayList list;
	private static int sortType;

	public static synchronized void clear() {

		list = null;
	}

	public static synchronized void save(ArrayList books, int type) {

		list = books;
		sortType = type;
	}

	public static synchronized ArrayList getList() {

		return list;
	}
}
