/*
 * Placeholder drawable for a page thumbnail. It draws an optional bitmap vertically centred inside
 * a fixed height, the page number text centred over it, and a border when the base class's
 * showBorder flag is set. The text baseline is computed once from the font metrics, so that the
 * glyph box is centred on half the height.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.ui.extension.pop.drawable.BaseDrawable;

/**
 * 带页码的缩略图占位画板
 *
 */
public final class PageNumberDrawable extends BaseDrawable
{

	private String pageNumber;
	private Paint paint;
	private int borderRes;
	/**
	 * 基线
	 */
	private int baseline;
	private Bitmap bitmap = null;
	/**
	 * 缩略图高度，用来绘制边框
	 */
	private int height;
	
	
	public PageNumberDrawable(String pageStr, int textSize, int height)
	{
		super();
		this.pageNumber = pageStr;
		this.borderRes = R.drawable.pdf_thumb_border;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(textSize);
		this.paint.setFakeBoldText(true);
		this.paint.setTextAlign(Paint.Align.CENTER);
		
		/**
		 * 计算基线
		 */
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int textHeight = fm.bottom - fm.top;
		// Example: top -30 and bottom 8 give textHeight 38 and baseline 19 - 8 = 11, so drawing at
		// height/2 + 11 spans height/2 - 19 to height/2 + 19.
		baseline = textHeight/2 - fm.bottom;
		this.height = height;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		//使用画布宽度，和参数高度
		Rect clipBounds = canvas.getClipBounds();
		// The canvas clip supplies the width, while top and bottom are forced to the range 0 to
		// height.
		clipBounds.top = 0;
		clipBounds.bottom = height;
		
		if(bitmap != null){
			// A bitmap shorter than height is centred: height 200 and bitmap 150 give top 25 and
			// bottom 175. A taller bitmap is scaled into 0 to height.
			if(bitmap.getHeight()<clipBounds.bottom){
				int pace = clipBounds.bottom-bitmap.getHeight();
				int mid = pace/2;
				clipBounds.top += mid;
				clipBounds.bottom = clipBounds.top + bitmap.getHeight();
			}
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), clipBounds, null);	
		}
		
		// The clip is read again because the rectangle above was changed in place for the bitmap.
		clipBounds = canvas.getClipBounds();
		if(pageNumber != null){
			canvas.drawText(pageNumber, clipBounds.centerX(), height/2 + baseline, paint);
		}
		
		drawBorder(canvas, clipBounds);
	}
	
	/**
	 * 绘制页面边框
	 * @param canvas
	 */
	private void drawBorder(Canvas canvas, Rect clipBounds) {
		if(super.showBorder && borderRes != 0)
		{
			Bitmap nine = ImageCache.getInstance().getBitmap(borderRes, null);
			byte[] chunk = nine.getNinePatchChunk();
			// A border bitmap that carries a nine-patch chunk is stretched as a nine-patch;
			// otherwise it is drawn from the same rectangle it is drawn into.
			if(NinePatch.isNinePatchChunk(chunk))
			{
				android.graphics.NinePatch np = new android.graphics.NinePatch(nine, chunk, null);
				np.draw(canvas, clipBounds);
			}else{
				canvas.drawBitmap(nine, clipBounds, clipBounds, null);
			}
		}
	}

	@Override
	public final int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Alpha and colour filter calls have no effect on this drawable.
	 */
	@Override
	public final void setAlpha(int alpha)
	{
		
	}

	@Override
	public final void setColorFilter(ColorFilter cf)
	{

	}

}
