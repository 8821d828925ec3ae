package com.zenvalia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header title shrinks a text that does not fit, and a layout that fits again settles. */
@RunWith(RobolectricTestRunner.class)
public class AutoFitTextViewTest {

	@Test
	public void shrinksALongTitleOnceAndLaterLayoutsLeaveItBe() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout header = new FrameLayout(context);
		AutoFitTextView title = new AutoFitTextView(context);
		float start = title.getTextSize();
		header.addView(title, new FrameLayout.LayoutParams(320, 40));
		title.setText("A title far too long for the header, which goes on over many lines of text");
		header.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		header.layout(0, 0, 320, 40);
		// Any smaller size passes; the exact size depends on the font metrics.
		assertTrue(title.getTextSize() < start);

		// The same text in the same bounds keeps its size and asks for no further layout.
		float fitted = title.getTextSize();
		// forceLayout marks only the title, so a header that stays clean shows the fit asked for
		// no requestLayout.
		title.forceLayout();
		title.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		title.layout(0, 0, 320, 40);
		// Zero delta: the fitted size must stay exactly the same.
		assertEquals(fitted, title.getTextSize(), 0f);
		assertFalse(header.isLayoutRequested());
	}
}
