package com.sl.engine.nettask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.sl.chance.LiveServer;
import com.sl.chance.my.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private AboutActivity screen;
	private String answer;
	private byte answeredType;
	private RequestResultCallback callback = new RequestResultCallback() {
		@Override
		public void onSuccess(byte type, String dataStr) {
			answer = dataStr;
			answeredType = type;
		}

		@Override
		public void onFail(byte type, String errInfo) {
			answer = "fail";
		}
	};

	@Before
	public void openScreen() throws Exception {
		LiveServer.start();
		screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	/**
	 * Clears answer first so a value left by an earlier call cannot pass. It then sends the
	 * recent-posts request and drains the main looper so the callback has run.
	 */
	private void request(boolean offlineMode) {
		answer = null;
		HttpTask http = new HttpTask(screen, "serviceAction!getRecentService", callback);
		if (offlineMode) {
			http.setRequest((byte) 1);
		} else {
			http.setRequest();
		}
		ShadowLooper.idleMainLooper();
	}

	private void loseNetwork() {
		// A null active network is what HttpTask sees as offline.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	// Once the network is gone, setRequest(byte) answers what was saved while online
	@Test
	public void offlineModeAnswersTheSavedResponse() throws Exception {
		request(true);
		String online = answer;
		assertTrue(online, online.startsWith("{\"data\":"));

		loseNetwork();
		// Publishing after going offline makes a live answer differ, so an equal answer must be
		// the saved one.
		LiveServer.publish(LiveServer.register(0, 0), "离线后才发布的", false, 0, 0);
		request(true);
		assertTrue(HttpTask.isOffLine);
		assertEquals("当前为离线登录模式", ShadowToast.getTextOfLatestToast());
		assertEquals(online, answer);
		assertEquals(1, answeredType);

		// An action never answered while online has nothing saved, so offline it fails.
		new HttpTask(screen, "userAction!getUserHead", callback).setRequest((byte) 1);
		ShadowLooper.idleMainLooper();
		assertEquals("fail", answer);
	}

	@Test
	public void withoutNetworkWarnsAndOffersTheSettings() {
		loseNetwork();
		request(false);
		assertEquals("当前无网络，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		// The callback is never called without a network.
		assertNull(answer);

		HttpTask.noNetInfo();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button opens the system wireless settings screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
