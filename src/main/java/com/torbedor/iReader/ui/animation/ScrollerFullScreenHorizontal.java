package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager whose children are full-size pages. A drag moves the pages; on release a fling
 * turns to the neighbouring page, otherwise the nearest page snaps in. A page change is reported at
 * once, the end of the scroll when the pages rest.
 */
public class ScrollerFullScreenHorizontal extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastX;
	private boolean dragging;
	private boolean scrolling;
	private int currentPage;
	private PageScrollCallback scrollListener;
	private AnimationListener animationListener;

	public ScrollerFullScreenHorizontal(Context context) {
		this(context, null);
	}

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setScrollListener(PageScrollCallback listener) {
		this.scrollListener = listener;
	}

	public void setAnimationListener(AnimationListener listener) {
		this.animationListener = listener;
	}

	public void scrollToPage(int page) {
		this.snapToPage(page);
	}

	public void switchPage(int page) {
		this.snapToPage(page);
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, this.getChildCount() - 1));
		int dx = page * this.getWidth() - this.getScrollX();
		this.scroller.startScroll(this.getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 100, 500));
		this.scrolling = true;
		if (this.animationListener != null) {
			this.animationListener.onAnimationStart();
		}
		if (page != this.currentPage) {
			this.currentPage = page;
			if (this.scrollListener != null) {
				this.scrollListener.onPageChanged(page);
			}
		}
		this.invalidate();
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), 0);
			this.postInvalidate();
		} else if (this.scrolling) {
			this.scrolling = false;
			if (this.scrollListener != null) {
				this.scrollListener.onScrollEnd();
			}
			if (this.animationListener != null) {
				this.animationListener.onAnimationEnd();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed && this.scroller.isFinished()) {
			this.scrollTo(this.currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.lastX = event.getX();
				this.dragging = !this.scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - this.lastX) > this.touchSlop) {
					this.dragging = true;
				}
				break;
			default:
				break;
		}
		return this.dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!this.scroller.isFinished()) {
					this.scroller.abortAnimation();
				}
				this.lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int maxScroll = (this.getChildCount() - 1) * this.getWidth();
				int scrollX = (int) Math.max(0, Math.min(maxScroll, this.getScrollX() + this.lastX - x));
				this.scrollTo(scrollX, 0);
				this.lastX = x;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.velocityTracker.computeCurrentVelocity(1000);
				float velocity = this.velocityTracker.getXVelocity();
				if (velocity > this.minFlingVelocity && this.currentPage > 0) {
					this.snapToPage(this.currentPage - 1);
				} else if (velocity < -this.minFlingVelocity && this.currentPage < this.getChildCount() - 1) {
					this.snapToPage(this.currentPage + 1);
				} else {
					this.snapToPage((this.getScrollX() + this.getWidth() / 2) / Math.max(1, this.getWidth()));
				}
				this.velocityTracker.recycle();
				this.velocityTracker = null;
				this.dragging = false;
				break;
			default:
				break;
		}
		return true;
	}
}
