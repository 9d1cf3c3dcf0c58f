/*
 * Drives the my tab of MainActivity against LiveServer while logged in with built-in head "3", and
 * checks what each row opens, both outcomes of the update check, and logout. openMyTab builds the
 * activity and then clicks the tab. It drains the main looper after each step so that server
 * answers reach the views before a test reads them. clickAndGetNext pairs a click with the
 * activity that click started.
 */
package com.sl.chance.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.NoLoginActivity;
import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.server.ChanceServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	private MainActivity main;

	@Before
	public void openMyTab() throws Exception {
		LiveServer.start();
		LiveServer.logIn(31.2, 121.4);
		BaseActivity.HeadUrl = "3";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Clicks the view, runs the queued main-looper work and pops the next started activity.
	 * Popping consumes the intent, so each call reports only what this click started, or null when
	 * it started nothing.
	 */
	private String clickAndGetNext(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	// The my page shows the chance number, opens its screens, checks for updates and logs out
	@Test
	public void showsChanceNumberOpensScreensAndLogsOut() {
		// the circle tab's rows have heads too: look inside the my page
		View page = (View) main.findViewById(R.id.btnC_logout).getParent();
		assertEquals(BaseActivity.ChanceNo, ((TextView) page.findViewById(R.id.txtv_chanceNo)).getText().toString());
		// HeadUrl "3", set in openMyTab, selects the built-in drawable head3 as the head's
		// background.
		assertEquals(R.drawable.head3, shadowOf(page.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
		assertEquals(MyPublishActivity.class.getName(), clickAndGetNext(R.id.layout_myPublish));
		assertEquals(ChangeHeadActivity.class.getName(), clickAndGetNext(R.id.layout_changeHead));
		assertEquals(ChangePasswordActivity.class.getName(), clickAndGetNext(R.id.layout_changePassword));
		assertEquals(AboutActivity.class.getName(), clickAndGetNext(R.id.layout_about));
		// While the server's version is unchanged, nothing is started and only the toast answers.
		assertNull(clickAndGetNext(R.id.layout_checkUpdate));
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());

		// Logout opens NoLoginActivity, clears the static ChanceNo and finishes the main screen.
		assertEquals(NoLoginActivity.class.getName(), clickAndGetNext(R.id.btnC_logout));
		assertNull(BaseActivity.ChanceNo);
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionOffersItsDownloadLink() {
		// currentVersion is static and shared with every later test. The finally block puts back
		// "V1.0", the value the up-to-date case relies on, even when an assertion fails.
		ChanceServer.currentVersion = "V2.0";
		try {
			main.findViewById(R.id.layout_checkUpdate).performClick();
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("V2.0"));
			dialog.findViewById(R.id.btn_confirm).performClick();
			Intent browser = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertTrue(browser.getDataString().endsWith("ChanceV2.0.apk"));
			// this phone has no stock browser: any browser opens it
			assertNull(browser.getComponent());
		} finally {
			ChanceServer.currentVersion = "V1.0";
		}
	}
}
