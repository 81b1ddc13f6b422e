/*
 * Static zoom limits, plus a helper that scales a RenderConfig so the page width fills the view.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.PageViewSize;

public final class PageScaleHelper {
	public static float scale = 1.0F;

	public static float getMaxZoom() {
		return 3.5F;
	}

	public static float getMinZoom() {
		return 2.5F;
	}

	public static float getScale() {
		return scale;
	}

	public static void applyScale(Pdf.Size size, RenderConfig config) {
		float viewWidth = (float)PageViewSize.getWidth();
		// Example: a 1080-pixel view over a page 540 wide gives scale 2.0.
		config.setScale((float)((int)viewWidth) * 1.0F / (float)size.width);
	}
}
