package com.sl.chance.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.sl.chance.LiveServer;
import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	private RegistActivity regist;

	@Before
	public void openRegister() throws Exception {
		LiveServer.start();
		regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
	}

	/**
	 * Sets all three fields, clicks confirm and drains the main looper so the server's answer and
	 * any toast land before the caller checks.
	 */
	private void submit(String mobile, String password, String password1) {
		((EditText) regist.findViewById(R.id.editU_phone)).setText(mobile);
		((EditText) regist.findViewById(R.id.editU_password)).setText(password);
		((EditText) regist.findViewById(R.id.editU_password1)).setText(password1);
		regist.findViewById(R.id.btnC_confirm).performClick();
		ShadowLooper.idleMainLooper();
	}

	// A new mobile gets a new chance number and goes on to complete the profile
	@Test
	public void registersAndOpensProfileWithNewChanceNumber() throws Exception {
		String mobile = LiveServer.newMobile();
		submit(mobile, "secret", "secret");
		assertEquals(MaterialActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		assertTrue(regist.isFinishing());
		// Logging in with the same mobile and password proves the account exists and yields the
		// chance number the screen should have stored.
		JSONObject login = LiveServer.post("userAction!login", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret\"}");
		assertEquals(login.getString("chanceNo"), BaseActivity.ChanceNo);
	}

	@Test
	public void refusesEmptyOrWrongFieldsAndATakenMobile() throws Exception {
		// The checks run in order: empty mobile, malformed mobile (ten digits here), blank
		// password, mismatched passwords, then the server's taken check. Each later case passes
		// all the earlier ones.
		submit("", "a", "a");
		assertEquals("请输入您的手机号!", ShadowToast.getTextOfLatestToast());
		submit("2380000000", "a", "a");
		assertEquals("您输入正确的手机号，请重新输入!", ShadowToast.getTextOfLatestToast());
		submit("13800000001", " ", " ");
		assertEquals("请输入您的账号密码！", ShadowToast.getTextOfLatestToast());
		submit("13800000001", "a", "b");
		assertEquals("两次输入的账号密码不一致！", ShadowToast.getTextOfLatestToast());

		String taken = LiveServer.newMobile();
		// The mobile is registered directly on the server first, so only the duplicate check can
		// fail.
		LiveServer.post("userAction!registUser", "{\"mobile\":\"" + taken + "\",\"password\":\"x\",\"latitude\":0,\"longitude\":0}");
		submit(taken, "a", "a");
		assertEquals("该手机号已注册！", ShadowToast.getTextOfLatestToast());
		// No started intent was consumed during the five submits, so null here means none of them
		// opened a screen.
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	// The protocol link shows the server's agreement page
	@Test
	public void protocolLinkShowsServersAgreement() throws Exception {
		regist.findViewById(R.id.txtvC_protocol).performClick();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class,
				shadowOf(regist).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) protocol.findViewById(R.id.webViewU_protocol)).getLastLoadedUrl();
		assertEquals(HttpTask.UrlHead + "protocol", url);
		// Fetching the same URL directly shows that the server really serves the agreement.
		assertTrue(LiveServer.read(new URL(url).openStream()).contains("用户协议"));
	}
}
