/*
 * Checks the logged-out home screen against the server behind LiveServer. A fresh user publishes
 * an offer and then a need at one spot, and the home screen's scrolling text must show one of the
 * two. Its login and register buttons must each start the matching screen, which is read from the
 * intent Robolectric recorded.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sl.chance.regist.RegistActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoLoginActivityTest {

	@Before
	public void startServer() throws Exception {
		// Runs before each test, so the register and publish calls below have a server to reach.
		LiveServer.start();
	}

	// The logged-out home scrolls the newest posts; its buttons lead to login and register
	@Test
	public void showsRecentPostsAndLeadsToLoginOrRegister() throws Exception {
		String no = LiveServer.register(31.2, 121.4);
		LiveServer.publish(no, "出租写字楼一间", false, 31.2, 121.4);
		// The fourth argument is true for a need and false for an offer, so this need is the newer
		// of the two posts.
		LiveServer.publish(no, "求购二手钢琴", true, 31.2, 121.4);

		NoLoginActivity home = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
		String shown = ((TextView) home.findViewById(R.id.txtvU_recentService)).getText().toString();
		// the newest first; the scroll may already have moved on to the one before it
		assertTrue(shown, Arrays.asList("求购二手钢琴", "出租写字楼一间").contains(shown));

		home.findViewById(R.id.btnC_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A fresh home is built for the register button, so that check does not depend on what the
		// login click left behind.
		home = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
		home.findViewById(R.id.btnC_regist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
