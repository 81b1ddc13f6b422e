package com.torbedor.iReader.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollerFullScreenHorizontalTest {
	private final List<String> events = new ArrayList<String>();

	private static void touch(View view, long down, long time, int action, float x) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void flingTurnsToTheNextScreenAndReportsThePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollerFullScreenHorizontal pager = new ScrollerFullScreenHorizontal(activity);
		for (int i = 0; i < 3; i++) {
			pager.addView(new ImageView(activity));
		}
		pager.setScrollListener(new PageScrollCallback() {
			@Override
			public void onScrollEnd() {
				events.add("end");
			}

			@Override
			public void onPageChanged(int position) {
				events.add("page " + position);
			}
		});
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);

		long down = SystemClock.uptimeMillis();
		touch(pager, down, down, MotionEvent.ACTION_DOWN, 400);
		touch(pager, down, down + 10, MotionEvent.ACTION_MOVE, 340);
		touch(pager, down, down + 20, MotionEvent.ACTION_MOVE, 280);
		touch(pager, down, down + 30, MotionEvent.ACTION_UP, 250);
		assertEquals("[page 1]", events.toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();

		assertEquals(480, pager.getScrollX());
		assertEquals("[page 1, end]", events.toString());
	}
}
