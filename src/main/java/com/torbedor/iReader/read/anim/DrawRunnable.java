/*
 * Runs a GlPageAnimation's render loop on its own thread. While the animation is stopped it waits
 * once on animation.lock; otherwise it draws whenever isRunning() is true, sleeps maxFrames ms,
 * and leaves the loop only when isIdle() returns true.
 */
package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;

final class DrawRunnable implements Runnable {

	final GlPageAnimation animation;

	DrawRunnable(GlPageAnimation animation) {
		this.animation = animation;
	}

	@Override
	public final void run() {
		while (true) {
			synchronized (animation.lock) {
				if (animation.isStopped()) {
					try {
						animation.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (animation.isRunning()) {
				try {
					// Only unpaused frames are timed, and their draw time in ms feeds
					// updateFrameSteps. A draw exception is printed and the loop goes on.
					if (!animation.paused) {
						long now = System.currentTimeMillis();
						animation.draw((Canvas) null);
						long finish = System.currentTimeMillis();
						GlPageAnimation.updateFrameSteps(animation, (finish - now));
					} else {
						animation.draw((Canvas) null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (animation.isIdle()) {
				break;
			}
			try {
				Thread.sleep(animation.maxFrames);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
