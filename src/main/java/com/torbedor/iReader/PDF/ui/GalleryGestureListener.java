/*
 * Turns double taps and confirmed single taps on the page gallery into zoom and page-turn actions.
 * Both handlers read and write the gallery's shared currentPageView, lastDoubleTapTime and
 * lastScrollTime, so a handled double tap keeps single taps from turning pages for a while
 * afterwards. A double tap toggles the page between its base scale and its maximum scale. Zooming
 * in also posts DoubleTapResetTask to request tiles once the zoom animation should be finished.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final PagesGallery gallery;

	GalleryGestureListener(PagesGallery gragallery){
		super();
		this.gallery = gragallery;
	}


	@Override
	public final boolean onDoubleTap(MotionEvent e)
	{
		// An active gesture is only ended here, and a double tap within 500 ms of the last handled
		// one does nothing, so repeated taps don't restart the zoom.
		if(gallery.currentPageView.isGestureActive())
		{
			gallery.currentPageView.endGesture();
		} 
		else if(System.currentTimeMillis() - gallery.lastDoubleTapTime < 500)
			;
		else
		{
			gallery.lastDoubleTapTime = System.currentTimeMillis();
			final View selected = gallery.getSelectedView();
			if (selected instanceof PageView) {
				final PdfPageView imgView = ((PageView) selected).getPageView();
				if (imgView != null) {
					// Pending work on the old page view is cancelled before the selected page's
					// view becomes the shared current one.
					gallery.currentPageView.cancelPending();
					gallery.currentPageView = imgView;

					// Past base scale the page zooms back out and drops its tiles; otherwise it
					// zooms to max scale around the tap point and requests tiles 600 ms later,
					// after the animation.
					if(gallery.currentPageView.getCurrentZoom() > gallery.currentPageView.getCurrentScale())
					{
						gallery.currentPageView.animateZoom(gallery.currentPageView.getCurrentScale(), e.getX(), e.getY());
						gallery.currentPageView.clearTile();
					}
					else
					{
						gallery.currentPageView.animateZoom(gallery.currentPageView.getMaxScale(), e.getX(), e.getY());
						gallery.currentPageView.postDelayed(new DoubleTapResetTask(this), 600L);
					}
				}

			}
		}
		return true;
	}

	/**
	 * 单击上下屏幕，翻页
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		try
		{
			float x = e.getX(), y = e.getY();
			final PageView pageView = (PageView)gallery.getSelectedView();
			// A page without a loaded PdfPageView skips the gesture and timing guards below and
			// uses its own pageNumber for the first and last page checks.
			if (pageView.getPageView() == null) {
				// A positive region turns forward, a negative one turns back, and zero runs
				// centerTapAction; at either end a tip is shown instead of turning.
				int region = TouchRegions.regionAt((int)x, (int)y);

				if (region > 0) {
					if (pageView.pageNumber >= gallery.pageCount - 1)
						gallery.showTip(R.string.tip_already_last_page);
					else
						gallery.nextPage();
					return true;
				}
				if (region < 0) {
					if (pageView.pageNumber <= 0)
						gallery.showTip(R.string.tip_already_first_page);
					else
						gallery.previousPage();
					return true;
				}

				gallery.centerTapAction.run();
				return true;
			}
			// 如果在缩放并还在动画
			if (gallery.currentPageView.isGestureActive())
			{
				gallery.currentPageView.endGesture();
				return true;
			}

			// Taps that come too soon after a zoom gesture, a double tap (1200 ms) or a scroll
			// (600 ms) are consumed without turning the page.
			if (gallery.currentPageView.wasRecentGesture())
				return true;

			if (System.currentTimeMillis() - gallery.lastDoubleTapTime < 1200)
				return true;

			if (System.currentTimeMillis() - gallery.lastScrollTime < 600)
				return true;

			int region = TouchRegions.regionAt((int)x, (int)y);

			if (region > 0) {
				if (gallery.currentPageView.getPageNumber() >= gallery.pageCount - 1)
					gallery.showTip(R.string.tip_already_last_page);
				else
					gallery.nextPage();
				return true;
			}
			if (region < 0) {
				if (gallery.currentPageView.getPageNumber() <= 0)
					gallery.showTip(R.string.tip_already_first_page);
				else
					gallery.previousPage();
				return true;
			}

			gallery.centerTapAction.run();

		}catch (Exception exx) {
			// Any failure, including a selected view that is not a PageView, is logged and the tap
			// reported as unhandled.
			exx.printStackTrace();
		}
		return false;
	}

}
