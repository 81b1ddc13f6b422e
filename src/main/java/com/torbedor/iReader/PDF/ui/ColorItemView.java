/*
 * Swatch view that takes its color from its background. When patchId is non-zero, onDraw overlays
 * that cached image across the whole view: as a nine-patch when it carries a chunk, and otherwise
 * with the view bounds as both source and target. A patchId of 0 draws no overlay.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.view.View;

import com.torbedor.iReader.app.ImageCache;

public final class ColorItemView extends View {

	public ColorItemView(Context context) {
		super(context);
	}
	
	public final void setPatchId(int redId) {
		patchId = redId;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (patchId != 0) {
			Rect r = new Rect(0, 0, getWidth(), getHeight());
			Bitmap b = ImageCache.getInstance().getBitmap(patchId, null);
		    byte[] chunk = b.getNinePatchChunk();
		    if (NinePatch.isNinePatchChunk(chunk)) {
		    	new NinePatch(b, chunk, null).draw(canvas, r);
		    } else {
		    	 canvas.drawBitmap(b, r, r, null);
		    }
		}
	}
	
	 private int patchId;
}
