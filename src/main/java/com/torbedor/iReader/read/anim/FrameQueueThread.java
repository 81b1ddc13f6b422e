/*
 * Runnable that replays queued scroll deltas on its own thread. enqueue merges and splits deltas
 * under the object's monitor and then signals lock. run pops one delta at a time, passes it to
 * ScrollAnimation.scrollStep, and sleeps on lock while the queue is empty. stop sets the flag and
 * wakes the loop so it can exit.
 */
package com.torbedor.iReader.read.anim;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 绘制线程.
 */
final class FrameQueueThread implements Runnable {
	final ScrollAnimation animation;
	private Queue queue;
	/**
	 * Wait/notify monitor, separate from the synchronized methods' monitor on this object, so run
	 * never waits while holding the queue.
	 */
	private Object lock;
	private boolean stopped;
	/**
	 * Remembers a signal raised while run was not waiting, so the next empty poll skips the wait
	 * instead of sleeping through new work.
	 */
	private boolean signalled;
	
	private FrameQueueThread(ScrollAnimation anim) {
		this.animation = anim;
		this.lock = new Object();
		this.queue = new LinkedList();
	}

	FrameQueueThread(ScrollAnimation anim, byte unused) {
		this(anim);
	}
	
	private synchronized Integer pollFrame() {
		return (Integer)queue.poll();
	}
	
	public final synchronized void clear() {
		queue.clear();
	}
	
	public final synchronized void enqueue(int distanceX) {
		// Merges the new delta with the oldest entry, then appends the result at the tail. A sum
		// above 20 is halved and queued twice. Example: queue [12], enqueue 15 gives a sum of 27,
		// and the queue becomes [13, 13]. Sums of 20 or less, including any negative sum, stay a
		// single entry.
		if (!queue.isEmpty()) {
			distanceX += ((Integer)queue.poll()).intValue();			
			if (distanceX > 20) {
				distanceX /= 2;
				queue.add(Integer.valueOf(distanceX));
			}
		}
		queue.add(Integer.valueOf(distanceX));
		synchronized(lock) {
			signalled = true;
			lock.notifyAll();
		}
	}
	
	public final void stop() {
		this.stopped = true;
		synchronized(this.lock) {
			signalled = true;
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
							// Waits only if no signal arrived since the last check; the flag is
							// cleared either way before polling again.
							if (!signalled && !stopped)
								lock.wait();
							signalled = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				else {
					// Drains queued frames back to back without waiting.
					ScrollAnimation.scrollStep(animation, frame.intValue());
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
