package com.sl.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.sl.chance.LoginActivity;
import com.sl.chance.my.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenStackTest {
	private ActivityManager screens = ActivityManager.getScreenManager();

	@Before
	public void emptyStack() {
		// Popping until currentActivity is null empties whatever earlier tests left.
		while (screens.currentActivity() != null) {
			screens.popCurrActivity();
		}
	}

	// Back closes the top screen and its progress dialog; the one below becomes current
	@Test
	public void backClosesTopScreenAndItsProgressDialog() {
		AboutActivity below = Robolectric.buildActivity(AboutActivity.class).setup().get();
		LoginActivity top = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertSame(top, screens.currentActivity());
		top.showProgressDialog();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(top.isFinishing());
		assertFalse(progress.isShowing());
		assertFalse(below.isFinishing());
		assertSame(below, screens.currentActivity());
	}

	@Test
	public void progressDialogShowsOnItsOwnScreen() {
		AboutActivity own = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// A newer screen on top must not take the dialog from the screen that asked for it.
		Robolectric.buildActivity(LoginActivity.class).setup();
		own.showProgressDialog();
		// The dialog's context wraps the activity, so its base context is the owning screen.
		assertSame(own, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void superFinishAndPopAllKeepTheStack() {
		AboutActivity first = Robolectric.buildActivity(AboutActivity.class).setup().get();
		AboutActivity second = Robolectric.buildActivity(AboutActivity.class).setup().get();
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// superFinish ends a screen below the caller while the caller stays current.
		third.superFinish(second);
		assertTrue(second.isFinishing());
		assertSame(third, screens.currentActivity());

		// popAllActivity finishes every other screen but keeps the caller, which remains current.
		third.popAllActivity();
		assertTrue(first.isFinishing());
		assertFalse(third.isFinishing());
		assertSame(third, screens.currentActivity());
	}

	// A message dialog of MessageService shows on the current screen
	@Test
	public void messageServiceDialogShowsOnCurrentScreen() {
		Robolectric.buildActivity(AboutActivity.class).setup();
		LoginActivity current = Robolectric.buildActivity(LoginActivity.class).setup().get();

		Message msg = MessageService.handler.obtainMessage();
		// A type 4 message in the server's data-array form is delivered through MessageService's
		// static handler, as a poll would deliver it.
		msg.obj = "{\"data\":[{\"fromChanceNo\":\"100002\",\"msg\":\"您的发布已被退回\",\"time\":\"10:00:00\",\"type\":4}]}";
		msg.sendToTarget();
		// Running the main looper lets the handler build and show the dialog.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertSame(current, ((ContextWrapper) info.getContext()).getBaseContext());
	}
}
