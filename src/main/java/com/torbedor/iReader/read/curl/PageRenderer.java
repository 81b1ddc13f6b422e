/*
 * Contract for the drawing side of a page turn: callers supply page bitmaps, the page region and a
 * flip listener, call initGl once with page and view sizes, then call drawGl for each frame.
 */
package com.torbedor.iReader.read.curl;

import android.graphics.Bitmap;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public interface PageRenderer {
	public void setBitmap(Bitmap bitmap);
	
	public void setBitmaps(final Bitmap front, final Bitmap back);
	
	public void setRegion(RectF pageRect, int touchedIndex, Bitmap back, float[] dragPoint);
	
	public void setRegionBitmap(RectF pageRect, Bitmap back, int touchedIndex);
	
	public void setListener(OnFlipListener listener);
	
	public void drawGl(GL10 gl);
	
	public void initGl(GL10 gl,float pageWidth, float pageHeight, float viewWidth, float viewHeight);
	

	
}
