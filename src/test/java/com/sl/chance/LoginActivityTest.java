/*
 * Robolectric tests of LoginActivity against the in-JVM server from LiveServer. Each test
 * registers its own fresh mobile with the password pw before the screen is built. Each test then
 * drives the form through submit, which fills both fields, taps login and idles the main looper so
 * the login result is handled before the asserts.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sl.chance.regist.RegistActivity;
import com.sl.engine.BaseActivity;
import com.sl.engine.util.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity login;
	/**
	 * JUnit makes a new instance for each test method, so each test draws its own number.
	 */
	private String mobile = LiveServer.newMobile();

	@Before
	public void openLogin() throws Exception {
		LiveServer.start();
		// Registered straight on the server, as another phone would do it, so the account exists
		// before LoginActivity opens.
		LiveServer.post("userAction!registUser", "{\"mobile\":\"" + mobile + "\",\"password\":\"pw\",\"latitude\":0,\"longitude\":0}");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.editU_phone)).setText(phone);
		((EditText) login.findViewById(R.id.editU_password)).setText(password);
		login.findViewById(R.id.btnC_login).performClick();
		ShadowLooper.idleMainLooper();
	}

	// A registered user logs in, is remembered and gets the main screen; forget-password and create-account links
	@Test
	public void logsInRemembersUserAndOpensMain() throws Exception {
		// Logs in on the server once to learn the chance number, then sets head 3, so the asserts
		// can see the stored head reach BaseActivity.HeadUrl and the preferences.
		String no = LiveServer.post("userAction!login", "{\"mobile\":\"" + mobile + "\",\"password\":\"pw\"}").getString("chanceNo");
		LiveServer.post("userAction!updateHead", "{\"chanceNo\":\"" + no + "\",\"headUrl\":\"3\"}");
		login.findViewById(R.id.txtvC_forget).performClick();
		// The forget link is checked only through its toast text.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("客服"));

		submit(mobile, "pw");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(no, BaseActivity.ChanceNo);
		assertEquals("3", BaseActivity.HeadUrl);
		assertEquals(mobile, MySharedPreferences.getString("mobile"));
		assertEquals(no, MySharedPreferences.getString("chanceNo"));
		assertEquals("3", MySharedPreferences.getString("headUrl"));

		// A new LoginActivity is built, because the first one is finishing.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtvC_create).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesEmptyOrWrongFieldsAndAWrongPassword() {
		// An empty phone field gives its own message before any format check.
		submit("", "pw");
		assertEquals("请输入登录手机号！", ShadowToast.getTextOfLatestToast());
		// 1380000 has 7 digits, short of the 11 that a mobile needs.
		submit("1380000", "pw");
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		// A password of a single space gets the same message as an empty one, so whitespace alone
		// counts as no password.
		submit(mobile, " ");
		assertEquals("请输入您的登录密码！", ShadowToast.getTextOfLatestToast());
		// A well-formed pair with a wrong password reaches the server and is refused there.
		submit(mobile, "wrong");
		assertEquals("登录失败，请核对您的手机号和密码！", ShadowToast.getTextOfLatestToast());
		// None of the four attempts started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
