package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

/**
 * Horizontal gallery of the pages. Taps go to GalleryGestureListener, pinches to
 * GalleryTouchListener; a zoomed page is moved by scroll and fling instead of turning the page.
 */
public final class PagesGallery extends Gallery {
	PdfPageView currentPageView;
	long lastSelectTime;
	long touchDownTime;
	float pinchDistance;
	long lastDoubleTapTime;
	long lastScrollTime;
	int pageCount;
	Runnable centerTapAction;

	private Runnable pageChanged;
	private int changedPosition = -1;
	private final GestureDetector detector;
	private final GalleryRefreshTask refreshTask = new GalleryRefreshTask(this);

	public PagesGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GalleryGestureListener(this));
		setOnTouchListener(new GalleryTouchListener(this));
	}

	void initPages(int pageCount) {
		this.pageCount = pageCount;
		currentPageView = null;
		changedPosition = -1;
		clearPendingTasks();
	}

	void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	void setOnPageChanged(Runnable runnable) {
		pageChanged = runnable;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new PageSelectListener(this, listener));
	}

	final void onPageSelected(int position) {
		if (position != changedPosition) {
			changedPosition = position;
			if (pageChanged != null)
				pageChanged.run();
		}
	}

	void stopFling() {
		if (currentPageView != null)
			PdfPageView.clearGestureActive(currentPageView);
	}

	void clearPendingTasks() {
		removeCallbacks(refreshTask);
	}

	boolean handleTouch(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Pages are sized from the room the gallery really has, not from the whole display.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		PageViewSize.setWidth(w);
		PageViewSize.setHeight(h);
		TouchRegions.initRegions();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = handleTouch(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isPageZoomed()) {
			clearPendingTasks();
			postDelayed(refreshTask, 600);
		}
		return handled;
	}

	private boolean isPageZoomed() {
		return currentPageView != null && !currentPageView.isZoomedOut();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (isPageZoomed()) {
			lastScrollTime = System.currentTimeMillis();
			currentPageView.beginGesture();
			currentPageView.translate(-distanceX, -distanceY, true);
		}
		// A page at fit size stays in place while dragged; the fling turns it.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isPageZoomed()) {
			lastScrollTime = System.currentTimeMillis();
			currentPageView.startFling(velocityX, velocityY, (float) Math.hypot(velocityX, velocityY) / 1000f);
			return true;
		}
		// One page per fling, without the gallery's own scrolling.
		if (velocityX > 0)
			previousPage();
		else
			nextPage();
		return true;
	}

	void nextPage() {
		if (getSelectedItemPosition() < pageCount - 1)
			setSelection(getSelectedItemPosition() + 1, true);
	}

	void previousPage() {
		if (getSelectedItemPosition() > 0)
			setSelection(getSelectedItemPosition() - 1, true);
	}

	void showTip(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Passes selections on to the gallery's listener, then runs the page-changed action.
	 */
	static final class PageSelectListener implements AdapterView.OnItemSelectedListener {
		private final PagesGallery gallery;
		private final AdapterView.OnItemSelectedListener listener;

		PageSelectListener(PagesGallery gallery, AdapterView.OnItemSelectedListener listener) {
			this.gallery = gallery;
			this.listener = listener;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null)
				listener.onItemSelected(parent, view, position, id);
			gallery.onPageSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			if (listener != null)
				listener.onNothingSelected(parent);
		}
	}
}
