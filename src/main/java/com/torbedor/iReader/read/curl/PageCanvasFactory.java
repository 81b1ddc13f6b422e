/*
 * Holds one size, bitmap config and type, and builds a fresh drawing canvas on each create call.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;

/**
 * 给视图定义画布
 */
public final class PageCanvasFactory {
	private int width;

	private int height;

	private int type;

	private Bitmap.Config config;
	
	public PageCanvasFactory(int w, int h, Bitmap.Config c,int type) {
		this.width = w;
		this.height = h;
		this.type = type;
		this.config = c;
	}
	
	public final PageCanvas create() {
		switch (type) {
		// Type 1 gives a Picture canvas; 0 and any other value give a Bitmap canvas.
		default:
		case 0:
			return new BitmapPageCanvas(width, height, config);
			
		case 1:
			return new PicturePageCanvas(width, height);
		}
	}
}
