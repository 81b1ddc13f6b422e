package com.torbedor.iReader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The tests' waits on the main looper. */
public final class LooperWaits {
	private LooperWaits() {
	}

	/** Runs the main looper's tasks that are due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper, running the tasks that come due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits up to 20 s for done to hold. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		waitFor(what, 20000, done);
	}

	/** Idles the main looper and sleeps 20 ms until done holds; fails once limitMillis have passed. */
	public static void waitFor(String what, long limitMillis, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + limitMillis;
		while (true) {
			idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
