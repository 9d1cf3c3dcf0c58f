/*
 * Drives the publish screen through its need and offer fields, then checks the toast and what the
 * server stored for the logged-in user, read back through getApplyAsk. publish fills both fields,
 * clicks publish and idles the main looper, so the server reply is handled before the test
 * asserts. posts returns the first page of the user's needs (isApply 0) or offers (isApply 1) as
 * JSON text. When opened with FromRegist, the screen demands both fields and then goes on to the
 * main screen.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishServiceActivityTest {
	private String me;

	@Before
	public void logIn() throws Exception {
		LiveServer.start();
		// Each test gets a new user, so the stored lists start empty and the "[]" check further
		// down can hold.
		me = LiveServer.logIn(10, 10);
	}

	private void publish(PublishServiceActivity screen, String ask, String apply) {
		((EditText) screen.findViewById(R.id.edit_contentAsk)).setText(ask);
		((EditText) screen.findViewById(R.id.edit_contentApply)).setText(apply);
		screen.findViewById(R.id.btnC_publish).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String posts(int isApply) throws Exception {
		return LiveServer.post("userAction!getApplyAsk", "{\"chanceNo\":\"" + me + "\",\"isApply\":" + isApply
				+ ",\"pageIndex\":0}").getJSONArray("data").toString();
	}

	// A need and an offer are published for the user and the screen closes
	@Test
	public void publishesNeedAndOffer() throws Exception {
		PublishServiceActivity screen = Robolectric.buildActivity(PublishServiceActivity.class).setup().get();
		publish(screen, "求购二手车", "提供搬家服务");
		assertEquals("机会发布成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(posts(0).contains("求购二手车"));
		assertTrue(posts(1).contains("提供搬家服务"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void checksEmptyFieldsAndFromRegistNeedsBothThenOpensMain() throws Exception {
		PublishServiceActivity screen = Robolectric.buildActivity(PublishServiceActivity.class).setup().get();
		// A single space counts as empty, so the contents are trimmed before the check.
		publish(screen, " ", "");
		assertEquals("需求机会内容和提供机会内容，请至少填写一个！", ShadowToast.getTextOfLatestToast());

		Intent fromRegist = new Intent(RuntimeEnvironment.getApplication(), PublishServiceActivity.class)
				.putExtra("FromRegist", true);
		screen = Robolectric.buildActivity(PublishServiceActivity.class, fromRegist).setup().get();
		publish(screen, "", "提供翻译");
		assertEquals("请输入需求机会内容", ShadowToast.getTextOfLatestToast());
		publish(screen, "求购茶叶", " ");
		assertEquals("请输入提供机会内容", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt left anything on the server.
		assertEquals("[]", posts(0));
		publish(screen, "求购茶叶", "提供翻译");
		assertTrue(posts(0).contains("求购茶叶") && posts(1).contains("提供翻译"));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
