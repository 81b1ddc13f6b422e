package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

public final class BitmapCreator {
	public static Bitmap create(int width, int height, Bitmap.Config config) {
		new StringBuilder("a bitmap will be created, size:(").append(width).append(",").append(height).append(")...").append(width * height * 4)
				.append(" bytes needed").toString();
		// Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
		// less.
		return Bitmap.createBitmap(width, height, config);
	}
}
