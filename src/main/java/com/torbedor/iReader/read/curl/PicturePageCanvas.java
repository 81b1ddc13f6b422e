/*
 * Draw target that records drawing into a Picture of a fixed size and replays it, with no pixel
 * bitmap behind it.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

/**
 * 给视图定义 Picture 图片画布
 */
final class PicturePageCanvas implements PageCanvas {
	
	/**
	 * 画布
	 */
	private Picture picture;
		
	private int width;
	
	private int height;
	
	public PicturePageCanvas(int width, int height) {
		this.picture = new Picture();
		this.width = width;
		this.height = height;
	}

  @Override
  public final Canvas beginDraw(boolean system) {
		// The flag is ignored; each call starts a new recording, which endDraw must close before
		// drawTo replays it.
		return picture.beginRecording(width, height);		
	}

	@Override
	public final void endDraw() {
		picture.endRecording();
	}

	@Override
	public final void drawTo(Canvas c) {
		picture.draw(c);	
	}

	@Override
  public final Bitmap getBitmap() {
		// No pixels exist here, so callers needing a Bitmap must use factory type 0.
		return null;
	}
}
