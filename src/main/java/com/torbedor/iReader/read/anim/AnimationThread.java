/*
 * Runnable that drives a FlingScroller on its own thread and passes each frame's position change
 * to ScrollAnimation.scrollStep. startScroll resets the scroller under stateLock and wakes the
 * loop through waitLock. When the scroller stops, the loop calls the pager's onScrollFinished and
 * sleeps until the next startScroll or requestStop.
 */
package com.torbedor.iReader.read.anim;

import android.content.Context;

/** 翻页 */
final class AnimationThread implements Runnable {
	final ScrollAnimation animation;
	private int lastPosition;
	private boolean stopped;
	private boolean pending;
	private Object waitLock; 
	private Object stateLock;

	public AnimationThread(ScrollAnimation anim, Context context) {
		this.animation = anim;
		this.waitLock = new Object();
		this.stateLock = new Object();
		// Installs a fresh FlingScroller on the animation; every later call here goes through that
		// field.
		anim.finished = new FlingScroller(context);
	}

	final void requestStop() {
		this.stopped = true;
		synchronized(waitLock) {
			waitLock.notifyAll();
		}
	}
	
	final void startScroll(int distance) {
		// Negative distances start from Integer.MAX_VALUE, others from 0. lastPosition is reset to
		// the same origin, so the first delta measures only this scroll.
		int origin = (distance < 0) ? Integer.MAX_VALUE : 0 ;
		synchronized (stateLock) {
			this.lastPosition = origin;
			animation.finished.startScroll(origin,distance);
		}
		synchronized(waitLock) {
			// pending is set under waitLock, so a start that lands before the loop waits is not
			// lost: the while test sees it and skips the wait.
			this.pending = true;
			waitLock.notifyAll();
		}
	}
	
	final void abort() {
		this.animation.finished.abortAnimation();
	}
	
	@Override
	public final void run() {
		while (!stopped) {
			try {				
				boolean scrolled;
				int distanceX;
				synchronized (stateLock) {
					scrolled = this.animation.finished.computeScrollOffset();
					int currX = this.animation.finished.getCurrY();
					// The delta is previous minus current. A position moving from 100 to 130
					// therefore yields -30.
					distanceX = this.lastPosition - currX;
					this.lastPosition = currX;
				}
				if (scrolled) {
					ScrollAnimation.scrollStep(animation, distanceX);
				} else {
					animation.pager.onScrollFinished();
					try {
						synchronized (waitLock) {
							while (!pending && !stopped) {
								waitLock.wait();
							}
							pending = false;
						}
					} catch (Exception e) {
						// Interrupts and other failures are printed, and the outer loop runs
						// again.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
}
