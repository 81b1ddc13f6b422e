/*
 * Runnable that replays queued scroll deltas for a GlScrollAnimation. enqueue merges and splits
 * deltas under the object's monitor and then signals lock. run passes each popped delta to
 * GlScrollAnimation.scrollStep and sleeps on lock while the queue is empty. stop wakes it so it
 * can see the stop flag.
 */
package com.torbedor.iReader.read.anim;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 绘制线程.
 */
final class SecondaryFrameQueueThread implements Runnable {
	final GlScrollAnimation animation;
	private Queue queue;
	private Object lock;
	private boolean stopped;
	/**
	 * Set by enqueue so that an empty poll right after new work skips the wait; run clears it
	 * before polling again.
	 */
	private boolean pending;
	
	private SecondaryFrameQueueThread(GlScrollAnimation anim) {
		this.animation = anim;
		this.lock = new Object();
		this.queue = new LinkedList();
	}

	SecondaryFrameQueueThread(GlScrollAnimation anim, byte unused) {
		this(anim);
	}
	
	private synchronized Integer pollFrame() {
		return (Integer)queue.poll();
	}
	
	public final synchronized void clear() {
		queue.clear();
	}
	
	public final synchronized void enqueue(int distanceX) {
		// Adds the new delta to the oldest queued one. A sum above 20 is split into two equal
		// halves, both queued. Example: [8] plus 30 gives 38, and the queue becomes [19, 19]. An
		// odd sum such as 27 gives [13, 13].
		if (!queue.isEmpty()) {
			distanceX += ((Integer)queue.poll()).intValue();			
			if (distanceX > 20) {
				distanceX /= 2;
				queue.add(Integer.valueOf(distanceX));
			}
		}
		queue.add(Integer.valueOf(distanceX));
		synchronized(lock) {
			pending = true;
			lock.notifyAll();
		}
	}
	
	public final void stop() {
		this.stopped = true;
		synchronized(this.lock) {
			// Wakes the loop without setting pending; the stopped check in the wait condition and
			// the outer loop lets run exit.
			lock.notifyAll();
		}
	}

	@Override
	public final void run() {
		while (!stopped) {
			try {
				Integer frame = pollFrame();
				if (frame == null)
					try {
						synchronized (lock) {
							if (!pending && !stopped)
								lock.wait();
							pending = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				else {
					// Each frame goes straight to scrollStep, and the loop polls again at once.
					GlScrollAnimation.scrollStep(animation, frame.intValue());
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
