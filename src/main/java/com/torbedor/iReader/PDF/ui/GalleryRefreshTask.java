/*
 * Runnable that asks the gallery's current page view to request its tiles again.
 */
package com.torbedor.iReader.PDF.ui;

/**
 * 重刷新本页
 *
 */
final class GalleryRefreshTask implements Runnable
{
	final PagesGallery gallery;

	GalleryRefreshTask(PagesGallery galleryClz) {
		super();
		this.gallery = galleryClz;
	}

	@Override
	public final void run() {
		gallery.currentPageView.requestTile();
	}
}
