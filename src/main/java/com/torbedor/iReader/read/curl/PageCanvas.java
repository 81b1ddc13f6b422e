/*
 * A drawing surface: begin drawing to get a Canvas, end it, then draw the result onto another
 * canvas.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface PageCanvas {
	public Canvas beginDraw(boolean system);
	
	public void endDraw();
	
	public void drawTo(Canvas c);
	
	public Bitmap getBitmap();
}
