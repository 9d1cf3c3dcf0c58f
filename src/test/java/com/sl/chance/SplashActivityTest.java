/*
 * Checks where the splash screen leads after its four-second delay and what it writes into
 * BaseActivity's static fields. createSplash only creates the activity, so the delayed step has
 * not run yet. screenAfterSplash advances the main looper clock by 4 s, expects the splash to
 * finish and returns the class it started. The next screen depends on the saved preferences: first
 * open, logged out, or a saved login.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sl.engine.BaseActivity;
import com.sl.engine.util.MySharedPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SplashActivity createSplash() {
		return Robolectric.buildActivity(SplashActivity.class).create().get();
	}

	private String screenAfterSplash(SplashActivity splash) {
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	// A fresh install goes on to the help pages once the 4 s splash is over
	@Test
	public void freshInstallOpensHelpPagesAfterFourSeconds() {
		SplashActivity splash = createSplash();
		// At 100 ms short of 4 s nothing may have started yet; the 4 s idle that follows takes the
		// clock well past the delay.
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(FirstOpenActivity.class.getName(), screenAfterSplash(splash));
	}

	@Test
	public void laterStartsGoToLoggedOutHomeOrRestoreTheSavedLogin() {
		SplashActivity splash = createSplash();
		// The preference is written after create and still decides the outcome, so it is read when
		// the delay ends, not at create.
		MySharedPreferences.putBoolean("isFirstOpen", false);
		assertEquals(NoLoginActivity.class.getName(), screenAfterSplash(splash));

		// Cleared so that the assertion below proves the splash restored the saved number, rather
		// than a value left by an earlier test.
		BaseActivity.ChanceNo = null;
		splash = createSplash();
		MySharedPreferences.putString("mobile", "13800000000");
		MySharedPreferences.putString("chanceNo", "100001");
		MySharedPreferences.putString("headUrl", "3");
		assertEquals(MainActivity.class.getName(), screenAfterSplash(splash));
		assertEquals("100001", BaseActivity.ChanceNo);
		assertEquals("3", BaseActivity.HeadUrl);
	}

	// The location started by the splash puts the host's fix into BaseActivity
	@Test
	public void startedLocationFillsLatitudeAndLongitude() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Zeroed so the check cannot pass on coordinates left by another test; the last known fix
		// is set before create, which starts the location request.
		BaseActivity.mLatitude = 0.0;
		BaseActivity.mLongitude = 0.0;

		createSplash();
		assertEquals(31.23, BaseActivity.mLatitude, 1e-9);
		assertEquals(121.47, BaseActivity.mLongitude, 1e-9);
	}
}
