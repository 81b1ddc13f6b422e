package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

public final class BitmapCreator {
	public static Bitmap create(int width, int height, Bitmap.Config config) {
		// Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
		// less.
		return Bitmap.createBitmap(width, height, config);
	}
}
