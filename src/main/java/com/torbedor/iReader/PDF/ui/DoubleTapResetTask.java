/*
 * Runnable posted after a double-tap zoom-in that asks the gallery's current page view to request
 * its tiles.
 */
package com.torbedor.iReader.PDF.ui;

/**
 * 双击操作后重置view面板
 *
 */
final class DoubleTapResetTask implements Runnable {
	final GalleryGestureListener owner;

	DoubleTapResetTask(GalleryGestureListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.gallery.currentPageView.requestTile();
	}
}
