/*
 * Draw target backed by one Bitmap allocated at construction: beginDraw hands out a new Canvas
 * over it, optionally erased to transparent first, and drawTo copies it at the origin.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 给视图定义位图画布
 */
final class BitmapPageCanvas implements PageCanvas {
	
	/**
	 * 画布
	 */
	private Bitmap bitmap;

	public BitmapPageCanvas(int width, int height, Bitmap.Config config) {
		// A null config falls back to 32-bit ARGB_8888.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		bitmap = Bitmap.createBitmap(width, height, config);
	}
	
	@Override
	public final Canvas beginDraw(boolean clear) {
		if (clear) {
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		return new Canvas(bitmap);
	}

	@Override
	public final void drawTo(Canvas c) {
		c.drawBitmap(bitmap, 0, 0, null);
	}

	/**
	 * Nothing to finish, since drawing already lands directly in the bitmap.
	 */
	@Override
  public final void endDraw() {
		
	}

	@Override
	public final Bitmap getBitmap() {
		return bitmap;
	}
}
