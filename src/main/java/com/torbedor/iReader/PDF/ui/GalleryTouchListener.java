/*
 * Handles raw touches on the gallery to drive two-finger pinch zoom of the selected page. While
 * cropping is enabled every event goes to AnnotationBus instead. ACTION_DOWN stops any fling and
 * pending tasks and captures the current zoom. Each two-pointer move then scales that zoom by the
 * ratio of the present finger distance to the first one.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.PDF.cache.PdfRenderSettings;

final class GalleryTouchListener implements View.OnTouchListener
{
    
	final PagesGallery gallery;
	
    GalleryTouchListener(PagesGallery gallery) {
		super();
		this.gallery = gallery;
	}

    /**
     * mipR holds the finger distance at the first two-pointer move and tipR the zoom to scale
     * from; mipR of 0 means no pinch base has been taken yet.
     */
    private float mipR;
    private float tipR;
    
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try {
			{
				if(PdfRenderSettings.isCropEnabled())
				{
					AnnotationBus.dispatchTouch(event);
					return true;
				}
			}
			final View selected = gallery.getSelectedView();
			if (selected instanceof PageView) {
				final PdfPageView picView = ((PageView) selected).getPageView();
				// Returning false for a page without a loaded view leaves the event to the
				// gallery's own touch handling.
				if (picView == null) {
					return false;
				}
				gallery.currentPageView = picView;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					gallery.touchDownTime = System.currentTimeMillis();
					gallery.pinchDistance = 0;

					//双击时，有可能还在动画
					gallery.stopFling();
					gallery.clearPendingTasks();
					gallery.currentPageView.endGesture();

					//用户开始了一个缩放手势
					mipR = 0;
					tipR = gallery.currentPageView.getCurrentZoom();
					gallery.currentPageView.prepare();
					gallery.currentPageView.notifyReset();
				} 

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (MotionEventCompat.getPointerCount(event) == 2) {
						float dx = MotionEventCompat.getX(event, 0)-MotionEventCompat.getX(event, 1);
						float dy = MotionEventCompat.getY(event, 0)-MotionEventCompat.getY(event, 1);
						float r_value = (float) Math.sqrt(dx*dx + dy*dy);
						gallery.pinchDistance += r_value;//积累总长度
						gallery.currentPageView.beginGesture();
						//双指
						if(mipR == 0)
						{
							mipR = r_value;
						}else{
							// Example: fingers 200 px apart at the first move and 300 px now, with
							// tipR 1.5, give zoom 1.5 × 1.5 = 2.25, focused on the first pointer
							// since dx plus the second pointer's x is the first pointer's x.
							float rate = r_value / mipR;
							float newrate = tipR * rate;
							gallery.currentPageView.zoomAt(newrate, dx + MotionEventCompat.getX(event, 1), dy + MotionEventCompat.getY(event, 1), true);
						}
					} else {
						//单指
						mipR = 0;
						// Dropping back to one finger rebases, so a later pinch starts from the
						// zoom reached so far.
						tipR = gallery.currentPageView.getCurrentZoom();
					}
				}
				// Returning false lets the gallery still scroll and fling with the same events.
				return false;
			}
			else
			{
				return gallery.handleTouch(event);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return true;
	}
}
