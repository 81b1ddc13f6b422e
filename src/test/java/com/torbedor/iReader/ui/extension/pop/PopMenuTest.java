package com.torbedor.iReader.ui.extension.pop;

import static com.torbedor.iReader.LooperWaits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.pop.gallery.PopCallback;
import com.torbedor.iReader.ui.extension.pop.gallery.PopMenuConfig;
import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopMenuTest {
	private Activity activity;
	private final List<Object> sorted = new ArrayList<Object>();
	private int dismissed;
	private final SortListener sortListener = new SortListener() {
		@Override
		public void onSort(Object option) {
			sorted.add(option);
		}
	};
	private final PopCallback dismissCallback = new PopCallback() {
		@Override
		public void onDismiss() {
			dismissed++;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private PopMenu showMenu() {
		PopMenu pop = (PopMenu) LayoutInflater.from(activity).inflate(R.layout.menu, null);
		pop.setMenuItems(PopMenuConfig.createMenu(activity));
		pop.setActivity(activity);
		pop.setPopListener(sortListener);
		pop.setOnDismissListener(dismissCallback);
		pop.show();
		idle(50);
		return pop;
	}

	private static void touch(ViewGroup view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void menuSlidesInAndItemTapReachesTheListenerAfterHiding() {
		PopMenu pop = showMenu();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getParent());
		assertTrue(pop.animation.hasStarted());

		ViewGroup firstRow = (ViewGroup) ((ViewGroup) pop.contentView).getChildAt(0);
		firstRow.getChildAt(0).performClick();
		assertTrue(sorted.isEmpty());
		idle(1000);

		assertEquals(1, sorted.size());
		assertEquals(PopMenuConfig.MENU_SORT, ((SortOption) sorted.get(0)).id);
		assertEquals(1, dismissed);
		assertNull(pop.getParent());
		assertFalse(pop.isShowing());
	}

	@Test
	public void tapAboveThePanelDismissesAndRemovesTheOverlay() {
		PopMenu pop = showMenu();
		assertTrue(pop.getChildAt(0).getTop() > 0);

		touch(pop, MotionEvent.ACTION_DOWN, pop.getChildAt(0).getTop() - 5);
		assertEquals(0, dismissed);
		idle(1000);

		assertEquals(1, dismissed);
		assertNull(pop.getParent());
		assertTrue(sorted.isEmpty());
	}

	@Test
	public void popAddedToARootViewOnlyIsRemovedOnDismiss() {
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		PopZoom pop = (PopZoom) LayoutInflater.from(activity).inflate(R.layout.pop_zoom, null);
		pop.setRootView(root);
		pop.setOnDismissListener(dismissCallback);
		pop.show();
		idle(50);
		assertTrue(pop.isShowing());
		assertEquals(root, pop.getParent());

		pop.dismiss();
		idle(1000);

		assertEquals(1, dismissed);
		assertEquals(0, root.getChildCount());
		assertFalse(pop.isShowing());
	}
}
