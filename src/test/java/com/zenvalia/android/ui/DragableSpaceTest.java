/*
 * Drives the horizontal pager with 300 by 200 pixel pages laid side by side and checks snapping,
 * the current page and the selection listener. The space helper registers a listener that appends
 * each selected page index to heard, and both tests compare that list with the expected sequence.
 * Drags are sent as synthetic touch events, and the shadow clock is moved forward so that
 * computeScroll can finish the scroll.
 */
package com.zenvalia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pager under the favourites screen: snapping, the current page and its listener. */
@RunWith(RobolectricTestRunner.class)
public class DragableSpaceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Page indices the listener reports, in order. It is an instance field, and JUnit makes a new
	 * instance per test, so each test sees only its own calls.
	 */
	private final List<Integer> heard = new ArrayList<Integer>();

	private DragableSpace space(int pages) {
		DragableSpace space = new DragableSpace(context, null);
		space.setOnSpaceSelectedListener(heard::add);
		for (int i = 0; i < pages; i++) {
			// Clickable, so a page takes the touch first, as the scores pages' web views do.
			View page = new View(context);
			page.setClickable(true);
			space.addView(page);
		}
		space.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		// Pages are laid out side by side at the pager's width, so page n starts at x = 300*n.
		space.layout(0, 0, 300, 200);
		return space;
	}

	@Test
	public void snapKeepsToThePagesThereAreAndTellsTheListener() {
		DragableSpace empty = space(0);
		// With no pages the current screen is -1, and a snap does nothing, not even a listener
		// call.
		assertEquals(-1, empty.getCurrentScreen());
		empty.snapToScreen(1);
		assertTrue(heard.isEmpty());

		DragableSpace space = space(3);
		assertEquals(300, space.getChildAt(1).getLeft());
		assertEquals(0, space.getCurrentScreen());
		// An index past the end is clamped to the last page, 2. Once the scroll ends, the scroll
		// position is 2*300 = 600.
		space.snapToScreen(5);
		assertEquals(2, space.getCurrentScreen());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		space.computeScroll();
		assertEquals(600, space.getScrollX());
		// A negative index is clamped to page 0, and each snap reports the clamped index.
		space.snapToScreen(-1);
		assertEquals(0, space.getCurrentScreen());
		assertEquals(Arrays.asList(2, 0), heard);

		// Removing the current page, index 2, moves the current screen to the new last page, 1.
		space.snapToScreen(2);
		space.removeViewAt(2);
		assertEquals(1, space.getCurrentScreen());
	}

	@Test
	public void slowDragUnderHalfStaysAFlingTurnsThePageAndAVerticalDragIsLeftToThePage() {
		DragableSpace space = space(2);
		// A 50-pixel leftward drag over 20 ms that also moves 100 pixels down is left to the page,
		// so nothing is reported.
		drag(space, 250, 200, 20, 100);
		assertTrue(heard.isEmpty());
		// A 100-pixel drag, a third of the page, spread over a full second is neither far enough
		// nor fast enough to turn the page. It stays at 0 and reports 0.
		drag(space, 250, 150, 1000, 0);
		assertEquals(0, space.getCurrentScreen());
		// A 40-pixel move in 20 ms counts as a fling and turns to page 1. Repeating it on the last
		// page keeps page 1 and reports it again.
		drag(space, 250, 210, 20, 0);
		assertEquals(1, space.getCurrentScreen());
		drag(space, 250, 210, 20, 0);
		assertEquals(1, space.getCurrentScreen());
		assertEquals(Arrays.asList(0, 1, 1), heard);
	}

	/**
	 * Sends a down at fromX, then four moves in equal steps of distance and time, then an up at
	 * toX, all at y 100 plus the vertical offset. It then moves the clock two seconds so
	 * computeScroll can finish the snap.
	 */
	private static void drag(DragableSpace space, float fromX, float toX, long millis, float dy) {
		long down = SystemClock.uptimeMillis();
		space.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++) {
			space.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / 4, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 100 + dy * i / 4, 0));
		}
		space.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, 100 + dy, 0));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		space.computeScroll();
	}
}
