/*
 * A Robolectric test of the first-open help flow that expects the layout to have three pages. The
 * first two taps must stay inside the flipper, start nothing and leave the preference unset; the
 * third must store false, start NoLoginActivity and finish the screen.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ViewFlipper;

import com.sl.engine.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstOpenActivityTest {

	// Taps go through the help pages, then the app is no longer on its first open
	@Test
	public void tapsThroughHelpPagesToLoggedOutHome() {
		FirstOpenActivity help = Robolectric.buildActivity(FirstOpenActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.viewFlipper);
		assertEquals(3, flipper.getChildCount());

		flipper.performClick();
		flipper.performClick();
		assertEquals(2, flipper.getDisplayedChild());
		// getNextStartedActivity also takes the intent off the queue, so the later call sees only
		// what the third tap started.
		assertNull(shadowOf(help).getNextStartedActivity());
		// getBoolean gives true for a key that was never stored, so this also shows nothing was
		// written yet.
		assertTrue(MySharedPreferences.getBoolean("isFirstOpen"));

		flipper.performClick();
		assertFalse(MySharedPreferences.getBoolean("isFirstOpen"));
		assertEquals(NoLoginActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}
}
