/*
 * Renders part of one PDF page into an RGB_565 bitmap. The rectangle is given as fractions of the
 * page size. The scale makes the page width equal viewWidth times zoom. setPageIndex chooses the
 * page.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

public final class PdfPageRenderer implements PageRenderer {
	private int pageIndex;
	private Pdf pdf;

	public PdfPageRenderer(Pdf pdf) {
		this.pdf = pdf;
	}

	@Override
	public final Bitmap renderRectByPercent(float top, float left, float widthPercent, float heightPercent, float zoom, float viewWidth) {
		Pdf.Size pageSize = new Pdf.Size();
		this.pdf.getPageSize(this.pageIndex, pageSize);
		// Example: page width 500, viewWidth 1000 and zoom 2 give scale 4, so a widthPercent of
		// 0.5 makes the bitmap 1000 pixels wide.
		float scale = zoom * (viewWidth / pageSize.width);
		float renderZoom = scale * 1000.0F;
		Pdf.Size targetSize = new Pdf.Size((int)((float)pageSize.width * widthPercent * scale), (int)((float)pageSize.height * heightPercent * scale));
		Bitmap bitmap;
		if(this.pdf.isPdfAvaliable()) {
			bitmap = Bitmap.createBitmap(targetSize.width, targetSize.height, Bitmap.Config.RGB_565);
			this.pdf.renderPdfPage(bitmap, this.pageIndex, (int)renderZoom, (int)((float)pageSize.width * left * scale), (int)((float)pageSize.height * top * scale), 0, false, targetSize);
		} else {
			// When the document is unavailable, a 1x1 bitmap is returned instead of null.
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}

		return bitmap;
	}

	@Override
	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
