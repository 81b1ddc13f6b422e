/*
 * Saves a rendered page image to disk as PNG, loading it through PdfBitmapLoader with a fixed-size
 * RenderConfig.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfPageSaver {
	// Renders the first page as a 152x200 PNG thumbnail; disposes the document afterwards if requested.
	public static void savePdfAsPng(Pdf pdf, String path, boolean dispose) {
		FileOutputStream stream = null;

		try {
			RenderConfig config = new RenderConfig();
			config.setMode(1);
			config.setSize(152, 200);
			pdf.getLastPageCount();
			Bitmap bitmap = PdfBitmapLoader.loadBitmap(pdf, 0, config);
			stream = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (Exception error) {
			error.toString();
		} catch (OutOfMemoryError oomError) {
			oomError.toString();
			OomRecovery.INSTANCE.onLowMemory();
		} finally {
			// Errors are swallowed here; an OutOfMemoryError also triggers memory recovery. Either
			// way the stream is still closed and the document is disposed when requested.
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}

			if(pdf != null && dispose) {
				pdf.dispose();
			}
		}
	}
}
