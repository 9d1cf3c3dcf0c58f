/*
 * Checks choosing a head on the change-head screen and saving it to the server; LiveServer.head
 * reads the stored value back. Built-in heads are stepped through with the two arrows and saved as
 * their number. A camera photo goes through a crop request and an upload before saving. Only the
 * save button writes to the server; the screen then finishes with a result that the main screen
 * passes back to the my page.
 */
package com.sl.chance.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.media.MediaProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChangeHeadActivityTest {
	private String no;

	@Before
	public void logIn() throws Exception {
		LiveServer.start();
		no = LiveServer.logIn(31.2, 121.4);
	}

	// From the my page, a built-in head is chosen and saved; the my page then shows it
	@Test
	public void savedBuiltInHeadShowsOnMyPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_my).performClick();
		ShadowLooper.idleMainLooper();
		MyFragment my = null;
		// The my page fragment is looked up among the main screen's fragments to reach its view.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				my = (MyFragment) f;
			}
		}
		my.getView().findViewById(R.id.layout_changeHead).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		ChangeHeadActivity change = Robolectric.buildActivity(ChangeHeadActivity.class, open).setup().get();
		change.findViewById(R.id.imgvC_right).performClick();
		// A new user starts at head 0 and each right arrow adds one, so two clicks select head 2.
		change.findViewById(R.id.imgvC_right).performClick();
		change.findViewById(R.id.btnC_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", LiveServer.head(no));
		assertTrue(change.isFinishing());

		// The main screen receives the change screen's result code, as on a real return, so the my
		// page refreshes its head.
		shadowOf(main).receiveResult(open, shadowOf(change).getResultCode(), null);
		assertEquals(R.drawable.head2,
				shadowOf(my.getView().findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
	}

	@Test
	public void arrowsAndSaveStartFromTheCurrentHead() throws Exception {
		LiveServer.post("userAction!updateHead", "{\"chanceNo\":\"" + no + "\",\"headUrl\":\"3\"}");
		// Also set locally because the screen starts from BaseActivity.HeadUrl: right then shows
		// head 4, and left goes back to 3.
		BaseActivity.HeadUrl = "3";
		ChangeHeadActivity change = Robolectric.buildActivity(ChangeHeadActivity.class).setup().get();
		change.findViewById(R.id.imgvC_right).performClick();
		assertEquals(R.drawable.head4,
				shadowOf(change.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
		change.findViewById(R.id.imgvC_left).performClick();
		change.findViewById(R.id.btnC_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3", LiveServer.head(no));
	}

	// 拍照 opens the camera; its photo, cropped, is uploaded and saved as the head
	@Test
	public void cameraPhotoIsCroppedUploadedAndSaved() throws Exception {
		// Registers MediaProvider under the authority media before the screen is built.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ChangeHeadActivity change = Robolectric.buildActivity(ChangeHeadActivity.class).setup().get();
		change.findViewById(R.id.txtvC_takePhoto).performClick();
		Intent camera = shadowOf(change).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera wrote temp.jpg to the album folder and answers no data
		shadowOf(change).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(change).getNextStartedActivityForResult().intent;
		// The crop request reads the photo the camera was told to write: temp.jpg in the album
		// folder.
		assertEquals(Uri.fromFile(new File(BaseActivity.ALBUM_PATH + "/temp.jpg")), crop.getData());
		shadowOf(change).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
		// Cropping alone stores nothing; the head stays at the new user's 0 until save.
		assertEquals("0", LiveServer.head(no));

		change.findViewById(R.id.btnC_save).performClick();
		ShadowLooper.idleMainLooper();
		// After save, the uploaded file's path is the head, both on the server and in
		// BaseActivity.
		assertTrue(LiveServer.head(no).startsWith("upload/"));
		assertEquals(LiveServer.head(no), BaseActivity.HeadUrl);
	}
}
