/*
 * Checks, under Robolectric, the touch listeners from TouchEffect_Util and the click binding of
 * ViewFinder. Listeners for equal colours are cached and returned as the same object. The colour
 * listener sets the text colour on press and on release, and bindClickListener attaches one
 * listener to every view it is given.
 */
package com.example.voicetranslate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
	private final TextView text = new TextView(RuntimeEnvironment.getApplication());

	private void touch(View.OnTouchListener listener, int action) {
		// Down time and event time are the same instant, and the event sits at 0,0 with no meta
		// state.
		long now = SystemClock.uptimeMillis();
		listener.onTouch(text, MotionEvent.obtain(now, now, action, 0, 0, 0));
	}

	@Test
	public void cachesOneListenerPerParameters() {
		assertSame(TouchEffect_Util.getTouchColorEffect(Color.RED, Color.BLACK),
				TouchEffect_Util.getTouchColorEffect(Color.RED, Color.BLACK));
		assertNotSame(TouchEffect_Util.getTouchColorEffect(Color.RED, Color.BLACK),
				TouchEffect_Util.getTouchBackEffect(Color.RED, Color.BLACK));
	}

	@Test
	public void colourEffectFollowsTouch() {
		View.OnTouchListener listener = TouchEffect_Util.getTouchColorEffect(Color.RED, Color.BLACK);
		touch(listener, MotionEvent.ACTION_DOWN);
		// Down shows the first colour, and up shows the second.
		assertEquals(Color.RED, text.getCurrentTextColor());
		touch(listener, MotionEvent.ACTION_UP);
		assertEquals(Color.BLACK, text.getCurrentTextColor());
	}

	@Test
	public void bindsClickListenerToEveryView() {
		final List<View> clicked = new ArrayList<>();
		TextView other = new TextView(RuntimeEnvironment.getApplication());
		// Clicks are recorded in order, so the list shows that both views were bound.
		ViewFinder.bindClickListener(clicked::add, text, other);
		text.performClick();
		other.performClick();
		assertEquals(List.of(text, other), clicked);
	}
}
