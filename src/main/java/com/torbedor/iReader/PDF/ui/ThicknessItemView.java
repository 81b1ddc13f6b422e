/*
 * Draws one thickness choice: first an optional selection overlay from the cached patchId image
 * across the whole view, then the item's icon moved to the center.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.util.CommonUtils;

public final class ThicknessItemView extends View {

	public ThicknessItemView(Context context) {
		super(context);
	}
	
	public final void setPatchId(int redId) {
		patchId = redId;
	}
	
	public final void setDrawable(Drawable drawable) {
		// The icon's width and height are cached here for the centering offsets in onDraw.
		bitmap = CommonUtils.drawableToBitmap(drawable);
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect r = new Rect(0, 0, getWidth(), getHeight());
		if (patchId != 0) {
			Bitmap b = ImageCache.getInstance().getBitmap(patchId, null);
		    byte[] chunk = b.getNinePatchChunk();
		    if (NinePatch.isNinePatchChunk(chunk)) {
		    	new NinePatch(b, chunk, null).draw(canvas, r);
		    } else {
		    	 canvas.drawBitmap(b, r, r, null);
		    }
		}
		if (bitmap != null) {
			// The source is the view bounds and the target is those bounds shifted by half the
			// spare space; for a 100x40 view and a 20x20 icon, top is 10, left is 40 and the
			// target is (40, 10, 140, 50). The offsets become negative when the icon is larger
			// than the view.
			int top = (r.bottom - this.bitmapHeight) / 2;
			int left = (r.right - this.bitmapWidth) / 2;
			Rect toBitmap = new Rect(r);
			toBitmap.top += top;
			toBitmap.bottom += top;
			toBitmap.left += left;
			toBitmap.right += left;
			canvas.drawBitmap(bitmap, r, toBitmap, null);
		}
	}
	
	 private Bitmap bitmap;
	 private int bitmapWidth;
	 private int bitmapHeight;
	 private int patchId;
}
