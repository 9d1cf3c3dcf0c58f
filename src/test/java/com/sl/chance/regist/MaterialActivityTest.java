package com.sl.chance.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.PublishServiceActivity;
import com.sl.chance.R;
import com.sl.control.util.ScaleScrollTextView;
import com.sl.engine.BaseActivity;
import com.sl.media.MediaProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {
	private String no;
	private ActivityController<MaterialActivity> screen;
	private MaterialActivity material;

	@Before
	public void openAsNewUser() throws Exception {
		LiveServer.start();
		no = LiveServer.logIn(31.2, 121.4);
		LiveServer.publish(no, "代办营业执照", false, 31.2, 121.4);
		screen = Robolectric.buildActivity(MaterialActivity.class).setup();
		material = screen.get();
	}

	/**
	 * Counts live threads that have any ScaleScrollTextView frame on their stack. The prefix match
	 * also catches its inner classes, and break counts each thread once however many such frames
	 * it holds.
	 */
	private static int cyclingThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement call : stack) {
				if (call.getClassName().startsWith(ScaleScrollTextView.class.getName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	// the recent posts cycle on one thread, which ends with the screen
	@Test
	public void recentPostsCycleOnOneThreadThatEndsWithTheScreen() throws Exception {
		// The count in before already includes the thread the screen started for its own post.
		int before = cyclingThreads();
		ScaleScrollTextView recent = (ScaleScrollTextView) material.findViewById(R.id.txtvU_recentService);
		// Calling init again starts a new cycle. The wait gives any replaced thread time to exit,
		// and the count must fall back to before, so the view is left with one cycling thread.
		recent.init(new String[] { "a", "b" });
		for (int i = 0; i < 100 && cyclingThreads() > before; i++) {
			Thread.sleep(10);
		}
		assertEquals(before, cyclingThreads());
		screen.destroy();
		// Waits up to 100 times 10 ms, about 1 s, for the screen's thread to end after destroy.
		for (int i = 0; i < 100 && cyclingThreads() >= before; i++) {
			Thread.sleep(10);
		}
		assertEquals(before - 1, cyclingThreads());
	}

	private int shownHead() {
		return shadowOf(material.findViewById(R.id.imgvU_head).getBackground()).getCreatedFromResId();
	}

	// A gallery photo, cropped, becomes the new user's head; "enter" goes on to publish
	@Test
	public void uploadsCroppedGalleryPhotoAsHeadThenOpensPublish() throws Exception {
		assertEquals("您的机会号：" + no, ((TextView) material.findViewById(R.id.txtv_chanceNo)).getText().toString());
		assertEquals("代办营业执照", ((TextView) material.findViewById(R.id.txtvU_recentService)).getText().toString());

		material.findViewById(R.id.txtvC_Photos).performClick();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The first intent started for a result is the gallery picker. Answering it with the
		// photo's Uri makes the screen start a crop of that same Uri.
		shadowOf(material).receiveResult(shadowOf(material).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(material).getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		// The crop answers with a 200×200 bitmap in its data extra. The idle lets the upload's
		// answer arrive before the server's head is read.
		shadowOf(material).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
		assertTrue(LiveServer.head(no).startsWith("upload/"));
		assertEquals(LiveServer.head(no), BaseActivity.HeadUrl);

		material.findViewById(R.id.btnC_comeinChance).performClick();
		Intent next = shadowOf(material).getNextStartedActivity();
		assertEquals(PublishServiceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("FromRegist", false));
	}

	// 拍照 opens the camera; its photo, cropped, becomes the new user's head
	@Test
	public void uploadsCroppedCameraPhotoAsHead() throws Exception {
		// The camera path works through the media content provider, so MediaProvider is registered
		// under the media authority first.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		material.findViewById(R.id.txtvC_takePhoto).performClick();
		Intent camera = shadowOf(material).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera wrote temp.jpg to the album folder and answers no data
		shadowOf(material).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(material).getNextStartedActivityForResult().intent;
		// The camera gave no data, so the crop is taken from the fixed file temp.jpg under
		// ALBUM_PATH.
		assertEquals(Uri.fromFile(new File(BaseActivity.ALBUM_PATH + "/temp.jpg")), crop.getData());
		shadowOf(material).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
		assertTrue(LiveServer.head(no).startsWith("upload/"));
		assertEquals(LiveServer.head(no), BaseActivity.HeadUrl);
	}

	@Test
	public void headChoiceStopsAtBothEndsIsSavedOnEnterAndCancelledPicksUploadNothing() throws Exception {
		// The head starts at 0, and left does not go below it.
		material.findViewById(R.id.imgvC_left).performClick();
		assertEquals(R.drawable.head0, shownHead());
		// Twelve clicks right from 0 stop at 9, the last built-in head.
		for (int i = 0; i < 12; i++) {
			material.findViewById(R.id.imgvC_right).performClick();
		}
		assertEquals(R.drawable.head9, shownHead());

		material.findViewById(R.id.txtvC_Photos).performClick();
		shadowOf(material).receiveResult(shadowOf(material).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(material).getNextStartedActivityForResult());
		// the crop screen answered without a picture
		shadowOf(material).callOnActivityResult(MaterialActivity.PHOTORESOULT, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		// The server head is still "0", because neither answer gave a picture to upload.
		assertEquals("0", LiveServer.head(no));

		// "enter" saves the built-in head picked
		material.findViewById(R.id.btnC_comeinChance).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("9", LiveServer.head(no));
		assertEquals("9", BaseActivity.HeadUrl);
	}
}
