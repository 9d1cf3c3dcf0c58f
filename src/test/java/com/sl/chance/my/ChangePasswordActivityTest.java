/*
 * Checks the change-password screen for a user registered with the password old. submit fills the
 * old password and the new one twice, clicks confirm and idles the looper, so the server's answer
 * is shown. The login call then shows which password is stored; these tests expect state 1 for a
 * match. On success the screen finishes, and the main screen, given its result, goes back to
 * login.
 */
package com.sl.chance.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sl.chance.LiveServer;
import com.sl.chance.LoginActivity;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.engine.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test registers its own fresh number.
	 */
	private String mobile = LiveServer.newMobile();
	private ChangePasswordActivity change;

	@Before
	public void logIn() throws Exception {
		LiveServer.start();
		// Registering directly and setting BaseActivity.ChanceNo signs the user in without the
		// login screen, with a known password.
		BaseActivity.ChanceNo = LiveServer.post("userAction!registUser", "{\"mobile\":\"" + mobile
				+ "\",\"password\":\"old\",\"latitude\":0,\"longitude\":0}").getString("chanceNo");
	}

	private void submit(String old, String new1, String new2) {
		((EditText) change.findViewById(R.id.editU_oldPassword)).setText(old);
		((EditText) change.findViewById(R.id.editU_newPassword)).setText(new1);
		((EditText) change.findViewById(R.id.editU_newPassword1)).setText(new2);
		change.findViewById(R.id.btnC_confirm).performClick();
		ShadowLooper.idleMainLooper();
	}

	// From the my page a new password is saved and the app goes back to the login screen
	@Test
	public void savesNewPasswordAndReturnsToLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.layout_changePassword).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		change = Robolectric.buildActivity(ChangePasswordActivity.class, request).setup().get();

		submit("old", "new", "new");
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(change).getResultCode(), null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(1, LiveServer.post("userAction!login", "{\"mobile\":\"" + mobile + "\",\"password\":\"new\"}").getInt("state"));
	}

	@Test
	public void refusesEmptyFieldsAndMismatch() throws Exception {
		change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Whitespace counts as empty for every field.
		submit(" ", "new", "new");
		assertEquals("请输入旧密码!", ShadowToast.getTextOfLatestToast());
		submit("old", " ", " ");
		assertEquals("请输入新密码!", ShadowToast.getTextOfLatestToast());
		submit("old", "new", "other");
		assertEquals("两次输入的新密码不一致!", ShadowToast.getTextOfLatestToast());
		submit("wrong", "new", "new");
		assertEquals("旧密码错误！", ShadowToast.getTextOfLatestToast());
		// After the server refused the wrong old password, the button is clickable again and the
		// screen stays open.
		assertTrue(change.findViewById(R.id.btnC_confirm).isClickable());
		assertFalse(change.isFinishing());
		// The refused attempts left the old password in place.
		assertEquals(1, LiveServer.post("userAction!login", "{\"mobile\":\"" + mobile + "\",\"password\":\"old\"}").getInt("state"));
	}
}
