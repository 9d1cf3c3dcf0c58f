/*
 * A Robolectric test that brings AboutActivity through create, start and resume. It checks that
 * the version label contains BaseActivity.Version and that tapping the back image leaves the
 * activity finishing.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sl.chance.my.AboutActivity;
import com.sl.engine.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	// The about screen shows the app's version; its back button closes it
	@Test
	public void showsVersionAndGoesBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.about_version_tv);
		assertTrue(version.getText().toString().contains(BaseActivity.Version));

		about.findViewById(R.id.imgvC_back).performClick();
		// isFinishing becomes true once finish has been called on this instance.
		assertTrue(about.isFinishing());
	}
}
