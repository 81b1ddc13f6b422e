package com.torbedor.iReader.PDF.cache;

/***
 * 结果回调 [文档加载完成时会通知]
 * 
 */
public interface AnnotationListener{
	/**
	 * Receives the loaded result, or null when PdfBitmapLoader.loadPdf fails.
	 */
	void onResult(Object data);
}
