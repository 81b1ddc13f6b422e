/*
 * Runnable that steps a FlingScroller for a GlScrollAnimation and passes each frame's position
 * change to GlScrollAnimation.scrollStep. startScroll restarts the scroller and sets pending under
 * stateLock, then wakes the loop through waitLock. Once the scroller stops, the loop reports
 * onScrollFinished to the pager and waits until a new scroll is pending or requestStop is called.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;

/** 翻页 */
final class SecondaryAnimationThread implements Runnable {
	final GlScrollAnimation animation;
	private int lastPosition;
	private boolean stopped;
	private boolean pending;
	private Object waitLock; 
	private Object stateLock;

	public SecondaryAnimationThread(GlScrollAnimation anim, Context context) {
		this.animation = anim;
		this.waitLock = new Object();
		this.stateLock = new Object();
		// Replaces the animation's surfaceRenderer field with a new FlingScroller; the loop reads
		// its progress from that field.
		anim.surfaceRenderer = new FlingScroller(context);
	}

	final void requestStop() {
		this.stopped = true;
		synchronized(waitLock) {
			waitLock.notifyAll();
		}
	}
	
	final void startScroll(int distance) {
		// Negative distances start from Integer.MAX_VALUE and others from 0, and lastPosition is
		// reset to match. The first delta then covers only this scroll.
		int i = (distance < 0) ? Integer.MAX_VALUE : 0 ;
		synchronized (stateLock) {
			this.lastPosition = i;
			animation.surfaceRenderer.startScroll(i,distance);
			this.pending = true;
		}
		synchronized(waitLock) {
			waitLock.notifyAll();
		}
	}
	
	final void abort() {
		this.animation.surfaceRenderer.abortAnimation();
	}
	
	@Override
	public final void run() {
		while (!stopped) {
			try {				
				boolean scrolled;
				int distanceX;
				synchronized (stateLock) {
					scrolled = this.animation.surfaceRenderer.computeScrollOffset();
					int currX = this.animation.surfaceRenderer.getCurrY();
					// Previous minus current, so a move from 0 to 25 yields -25.
					distanceX = this.lastPosition - currX;
					this.lastPosition = currX;
					// pending is cleared on every pass. Only a startScroll after this point, and
					// before the wait below, can skip that wait.
					this.pending = false;
				}
				if (scrolled) {
					GlScrollAnimation.scrollStep(animation, distanceX);
				} else {
					animation.pager.onScrollFinished();
					try {
						synchronized (waitLock) {
							// An if rather than a loop: any wakeup, including a spurious one,
							// returns to the top. That pass calls onScrollFinished again if the
							// scroller is still idle.
							if (!pending && !stopped) {
								waitLock.wait();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
}
