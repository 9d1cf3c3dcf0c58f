/*
 * Robolectric tests of MainActivity's bottom tabs. The first two cut the network by clearing the
 * shadow ConnectivityManager's active network. They check the tab colors, the start of the message
 * service, and that chat, people, my and publish send a logged-out user to LoginActivity with a
 * toast. The third logs in against LiveServer, opens each tab, recreates the activity as a
 * rotation would and checks that a tab control still works afterwards.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sl.chance.my.AboutActivity;
import com.sl.engine.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The main screen shows its four tabs with the circle tab selected
	@Test
	public void showsFourTabsWithCircleSelected() {
		// offline, so the circle tab asks no server
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Which tab is selected is read from text colors: the selected tab uses bom_btn_on and the
		// rest use bom_btn_off.
		int on = main.getResources().getColor(R.color.bom_btn_on);
		int off = main.getResources().getColor(R.color.bom_btn_off);
		assertEquals(on, ((TextView) main.findViewById(R.id.txtv_quanquan)).getCurrentTextColor());
		assertEquals(off, ((TextView) main.findViewById(R.id.txtv_chat)).getCurrentTextColor());
		assertEquals(off, ((TextView) main.findViewById(R.id.txtv_people)).getCurrentTextColor());
		assertEquals(off, ((TextView) main.findViewById(R.id.txtv_my)).getCurrentTextColor());
		assertNotNull(main.findViewById(R.id.imgv_publish));
		assertNotNull(main.findViewById(R.id.listv_service));
		// The service intent is matched by its action, which carries the MessageService class
		// name.
		assertEquals("com.sl.engine.MessageService", shadowOf(main).getNextStartedService().getAction());
	}

	@Test
	public void chatPeopleMyAndPublishNeedALogin() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// ChanceNo is static, so it is cleared here to reach the logged-out state whatever an
		// earlier test in the JVM left.
		BaseActivity.ChanceNo = null;

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int on = main.getResources().getColor(R.color.bom_btn_on);
		for (int id : new int[] { R.id.layout_chat, R.id.layout_people, R.id.layout_my, R.id.imgv_publish }) {
			// Reading the next started activity takes it off Robolectric's queue, so each pass
			// sees only the intent from its own click.
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
		}
		// After all four refusals the circle tab is still the selected one.
		assertEquals(on, ((TextView) main.findViewById(R.id.txtv_quanquan)).getCurrentTextColor());
	}

	// rotating the phone, or restoring the process, makes the system recreate the tabs' fragments
	@Test
	public void recreatedScreenKeepsItsTabsWorking() throws Exception {
		LiveServer.start();
		// A real login gives ChanceNo a value, so tab clicks are not sent on to LoginActivity.
		LiveServer.logIn(31.2, 121.4);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		for (int id : new int[] { R.id.layout_chat, R.id.layout_people, R.id.layout_my }) {
			screen.get().findViewById(id).performClick();
			// Idling after each click lets the tab switch, and anything it posts, finish before
			// the next click.
			ShadowLooper.idleMainLooper();
		}
		// recreate runs the full destroy and re-create cycle with saved state, so the new instance
		// gets the tab fragments that the system recreates.
		MainActivity main = screen.recreate().get();
		ShadowLooper.idleMainLooper();
		// The about control, reached after recreation, must still start AboutActivity.
		main.findViewById(R.id.layout_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
